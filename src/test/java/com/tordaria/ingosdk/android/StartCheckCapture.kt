package com.tordaria.ingosdk.android

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.tordaria.ingosdk.android.http.json.response.MobileAuthResponse
import com.tordaria.ingosdk.android.http.json.response.MobileCardResponse
import com.tordaria.ingosdk.android.manager.InstanceManager
import com.tordaria.ingosdk.android.manager.TransactionManager
import com.tordaria.ingosdk.android.ui.activity.AutomaticCameraActivity
import com.tordaria.ingosdk.android.ui.activity.TermsAndConditionsActivity
import com.tordaria.ingosdk.android.ui.activity.TransactionActivity
import com.tordaria.ingosdk.android.util.FilesUtil
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The host app's deposit screen: when the user confirms the cancel, it tells the server where the deposit stopped. */
class HostDepositActivity : TransactionActivity() {
    override fun getCancellingWhere() = "CANCEL_BEFORE_CHECK"
    override fun initOnCreate(savedInstanceState: Bundle?) {}
    override fun gatherViews() {}
    override fun onDismiss(dialogId: Int, accepted: Boolean) =
        if (dialogId == 1119 && accepted) sendCancelTransactionRequest(getCancellingWhere(), "Changed my mind") else super.onDismiss(dialogId, accepted)
}

/**
 * README's check-capture command (not one of the tests): a signed-in user starts a deposit: the terms are accepted,
 * the camera takes the check's front and back, then the user cancels the deposit; printed as it goes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowJpegCamera::class])
class StartCheckCapture {
    private fun pressAlert(button: Int) {
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        println("Dialog \"${shadowOf(alert).message}\": the user presses \"${alert.getButton(button).text}\"")
        alert.getButton(button).performClick()
        IngoTest.idle()
    }

    private fun Activity.result() = "result ${shadowOf(this).resultCode} (RESULT_OK is -1), finishing: $isFinishing"

    @Test
    fun run() {
        val server = IngoTest.startServer()
        // The host app's part: its user signed in (terms still to accept), a deposit of transaction T-1002 begins.
        InstanceManager.getUserSession().mobileAuthResponse = MobileAuthResponse().apply { showTermsAndConditions = true }
        InstanceManager.getUserSession().mobileCardResponse = MobileCardResponse().apply { cards = listOf(IngoTest.card("card-visa-4242", 1, "Daily")) }
        TransactionManager.startTransaction("T-1002")

        val terms = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup().get().also { IngoTest.idle() }
        val html = shadowOf(terms.findViewById<WebView>(R.id.activity_terms_and_conditions_web)).lastLoadData.data
        println("Terms screen shows: ${html.replace(Regex("<[^>]+>"), " ").replace(Regex(" +"), " ").trim()}")
        terms.findViewById<View>(R.id.activity_terms_and_conditions_accept)!!.performClick()
        pressAlert(AlertDialog.BUTTON_POSITIVE)
        println("Terms screen: ${terms.result()}; server has terms 12 v3 accepted: ${server.isAccepted(12, 3)}")

        // The camera sees the check: its front (600x270), then its back, photographed a little farther (560x252).
        for ((type, file, picture) in listOf(Triple(AutomaticCameraActivity.PICTURE_FRONT_OF_CHECK, FilesUtil.FRONT_CHECK_FILE, IngoTest.jpeg(600, 270)),
                Triple(AutomaticCameraActivity.PICTURE_BACK_OF_CHECK, FilesUtil.BACK_CHECK_FILE, IngoTest.jpeg(560, 252)))) {
            ShadowJpegCamera.picture = picture
            val camera = Robolectric.buildActivity(AutomaticCameraActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AutomaticCameraActivity::class.java)
                .putExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", type)).setup().get()
            camera.findViewById<View>(R.id.activity_camera_shutter)!!.performClick()
            val shown = (camera.findViewById<ImageView>(R.id.activity_camera_image)!!.drawable as BitmapDrawable).bitmap
            camera.findViewById<View>(R.id.activity_camera_use)!!.performClick()
            val saved = File(camera.filesDir, file)
            println("Camera ($file): shows ${shown.width}x${shown.height}, camera gave ${ShadowJpegCamera.picture.size} bytes, saved ${saved.length()} bytes; ${camera.result()}")
        }

        val deposit = Robolectric.buildActivity(HostDepositActivity::class.java).setup().get()
        deposit.onBackPressed()
        IngoTest.idle()
        pressAlert(AlertDialog.BUTTON_POSITIVE)
        println("Deposit screen: finishing ${deposit.isFinishing}; transaction now ${TransactionManager.getInstance()}")
        println("Server received: cancel of T-1002 at ${server.getCancelLocation("T-1002")}")
        server.stop()
    }
}
