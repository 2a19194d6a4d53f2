package com.tordaria.ingosdk.android.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.tordaria.ingosdk.android.IngoTest
import com.tordaria.ingosdk.android.R
import com.tordaria.ingosdk.android.ShadowJpegCamera
import com.tordaria.ingosdk.android.manager.TransactionManager
import com.tordaria.ingosdk.android.util.FilesUtil
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowJpegCamera::class])
class AutomaticCameraActivityTest {
    @Before
    fun setUp() = IngoTest.startSession()

    private fun cameraController(pictureType: Int) = Robolectric.buildActivity(AutomaticCameraActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), AutomaticCameraActivity::class.java)
            .putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", pictureType)).setup()

    private fun camera(pictureType: Int): AutomaticCameraActivity = cameraController(pictureType).get()

    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()

    @Test
    fun shutterWritesThePictureForTheTransactionAndUseReturnsOk() {
        val files = mapOf(0 to FilesUtil.FRONT_CHECK_FILE, 1 to FilesUtil.BACK_CHECK_FILE, 2 to FilesUtil.FRONT_ID_FILE,
            3 to FilesUtil.BACK_ID_FILE, 4 to FilesUtil.VOID_FILE)
        for ((pictureType, file) in files) {
            ShadowJpegCamera.picture = IngoTest.jpeg(40 + pictureType, 30)
            val activity = camera(pictureType)
            activity.click(R.id.activity_camera_shutter)
            assertArrayEquals(ShadowJpegCamera.picture, File(activity.filesDir, file).readBytes())
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activity_camera_use)!!.visibility)
            activity.click(R.id.activity_camera_use)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun selfieIsTurnedByItsExifAndMirrored() {
        ShadowJpegCamera.picture = IngoTest.jpeg(64, 48, exifOrientation = 6)
        val activity = camera(AutomaticCameraActivity.PICTURE_SELF)
        activity.click(R.id.activity_camera_shutter)
        val shown = (activity.findViewById<ImageView>(R.id.activity_camera_image)!!.drawable as BitmapDrawable).bitmap
        assertEquals(48, shown.width)
        assertEquals(64, shown.height)
    }

    @Test
    fun redoReopensTheCameraAndCancelAsksOnlyOnKycScreens() {
        val controller = cameraController(AutomaticCameraActivity.PICTURE_FRONT_OF_CHECK)
        val check = controller.get()
        check.click(R.id.activity_camera_shutter)
        check.click(R.id.activity_camera_redo)
        assertNull((check.findViewById<ImageView>(R.id.activity_camera_image)!!.drawable as BitmapDrawable).bitmap)
        assertEquals(View.INVISIBLE, check.findViewById<View>(R.id.activity_camera_use)!!.visibility)
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.activity_camera_shutter)!!.visibility)
        // The user leaves the app and comes back: the camera is open again for the new picture.
        controller.pause().stop().restart().start().resume()
        assertEquals(View.VISIBLE, check.findViewById<View>(R.id.activity_camera_shutter)!!.visibility)
        check.click(R.id.activity_camera_cancel)
        assertTrue(check.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).resultCode)

        val id = camera(AutomaticCameraActivity.PICTURE_FRONT_OF_ID)
        id.click(R.id.activity_camera_cancel)
        IngoTest.idle()
        assertFalse(id.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        IngoTest.idle()
        assertTrue(id.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(id).resultCode)
        assertNull(TransactionManager.getInstance())
    }
}
