package com.tordaria.ingosdk.android.ui.activity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.tordaria.ingosdk.android.IngoTest
import com.tordaria.ingosdk.android.R
import com.tordaria.ingosdk.android.ui.view.TouchImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewImageActivityTest {
    private fun viewer(bytes: ByteArray?) = Robolectric.buildActivity(ViewImageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ViewImageActivity::class.java)
            .putExtra("com.tordaria.ingosdk.android.extra.transaction.data", bytes)).setup().get()

    /** two fingers on a horizontal line, moved from startSpan apart to endSpan apart */
    private fun pinch(view: View, startSpan: Float, endSpan: Float) {
        val down = SystemClock.uptimeMillis()
        fun event(action: Int, span: Float, time: Long, pointers: Int) = MotionEvent.obtain(down, time, action, pointers,
            Array(pointers) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(pointers) { i -> MotionEvent.PointerCoords().apply { x = 240f + (if (i == 0) -span else span) / 2; y = 400f; pressure = 1f; size = 1f } },
            0, 0, 1f, 1f, 0, 0, 0, 0)
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, startSpan, down, 1))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, startSpan, down + 10, 2))
        for (step in 1..5) view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, startSpan + (endSpan - startSpan) * step / 5, down + 10 + step * 10L, 2))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, endSpan, down + 70, 2))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, endSpan, down + 80, 1))
    }

    @Test
    fun showsTheImageAndZoomsWithTwoFingersUpToFourTimes() {
        val activity = viewer(IngoTest.jpeg(200, 100))
        assertFalse(activity.supportActionBar!!.isShowing)
        val image = activity.findViewById<TouchImageView>(R.id.activity_view_image)!!
        assertEquals(200, (image.drawable as BitmapDrawable).bitmap.width)
        pinch(image, 200f, 500f)
        assertTrue(image.currentZoom > 1.5f)
        pinch(image, 200f, 900f)
        assertEquals(4f, image.currentZoom, 0.001f)

        assertTrue(viewer(null).isFinishing)
    }
}
