package com.tordaria.ingosdk.android.ui.activity

import android.app.Activity
import android.content.Intent
import com.miteksystems.misnap.misnapworkflow_UX2_ingo.MiSnapWorkflowActivity_UX2
import com.tordaria.ingosdk.android.IngoTest
import com.tordaria.ingosdk.android.ShadowJpegCamera
import com.tordaria.ingosdk.android.ingo_image_processor.ImageCaptureExperience
import com.tordaria.ingosdk.android.ingo_image_processor_video.IngoVideoImageCaptureExperience
import com.tordaria.ingosdk.android.manager.InstanceManager
import com.tordaria.ingosdk.android.persistent.AppPrefs
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowJpegCamera::class])
class VendorCaptureTest {
    @Test
    fun startImageCaptureHandsThePictureBackToTheTransaction() {
        IngoTest.startSession()
        InstanceManager.getInstance().registerInstance(ImageCaptureExperience::class.java, IngoVideoImageCaptureExperience())
        val activity = Robolectric.buildActivity(AutomaticCameraActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AutomaticCameraActivity::class.java)
                .putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", 1)).setup().get()
        assertFalse(activity.isImageCaptureExperienceEnabled())
        AppPrefs.getInstance().setIsMitekEnabled(activity, "true")
        assertTrue(activity.isImageCaptureExperienceEnabled())

        val experience = activity.getImageCaptureExperience()
        experience.startImageCapture(activity, 42, hashMapOf<String, Any>("doctype" to "back", "MiSnapFocusMode" to 1))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(42, started.requestCode)
        val jobSettings = JSONObject(started.intent.getStringExtra("misnap.miteksystems.com.JobSettings")!!)
        assertEquals("CheckBack", jobSettings.getString("MiSnapDocumentType"))
        assertEquals(1, jobSettings.getInt("MiSnapFocusMode"))
        assertFalse(jobSettings.has("doctype"))

        val capture = shadowOf(Robolectric.buildActivity(MiSnapWorkflowActivity_UX2::class.java, started.intent).create().get())
        assertEquals(Activity.RESULT_OK, capture.resultCode)
        assertArrayEquals(ShadowJpegCamera.picture, capture.resultIntent.getByteArrayExtra(experience.pictureDataIntentKey))
    }
}
