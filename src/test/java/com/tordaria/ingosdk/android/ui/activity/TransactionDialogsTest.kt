package com.tordaria.ingosdk.android.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.tordaria.ingosdk.android.IngoSdkManager
import com.tordaria.ingosdk.android.IngoTest
import com.tordaria.ingosdk.android.R
import com.tordaria.ingosdk.android.http.json.model.TransactionData
import com.tordaria.ingosdk.android.http.json.response.ReviewStatusResponse
import com.tordaria.ingosdk.android.manager.InstanceManager
import com.tordaria.ingosdk.android.manager.TransactionManager
import com.tordaria.ingosdk.android.ui.fragment.CheckFrankingPendingDialog
import com.tordaria.ingosdk.android.ui.fragment.FrankingDialogFragment
import com.tordaria.ingosdk.android.ui.fragment.KycDocumentsInReviewDialogFragment
import com.tordaria.ingosdk.android.ui.fragment.ManualVerificationDialogFragment
import com.tordaria.ingosdk.android.ui.fragment.NotNowDialogFragment
import com.tordaria.ingosdk.android.ui.fragment.PromiseDialogFragment
import com.tordaria.ingosdk.android.ui.view.DeclineView
import localserver.transaction.TransactionServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A transaction screen of the host, recording the dialogs' answers */
class DepositActivity : TransactionActivity() {
    val answers = mutableListOf<Pair<Int, Boolean>>()
    override fun getCancellingWhere() = "CANCEL_BEFORE_CHECK"
    override fun initOnCreate(savedInstanceState: Bundle?) {}
    override fun gatherViews() {}
    override fun onDismiss(dialogId: Int, accepted: Boolean) {
        answers += dialogId to accepted
        super.onDismiss(dialogId, accepted)
    }
}

class HostDeclineView(context: Context) : DeclineView(context)

@RunWith(RobolectricTestRunner::class)
class TransactionDialogsTest {
    private lateinit var server: TransactionServer

    @Before
    fun setUp() {
        IngoTest.startSession()
        server = IngoTest.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
        IngoSdkManager.getInstance().declineViewClass = null
    }

    private fun deposit() = Robolectric.buildActivity(DepositActivity::class.java).setup().get()

    private fun DepositActivity.dialog() = supportFragmentManager.findFragmentByTag("dialog") as DialogFragment?

    private fun DepositActivity.click(id: Int) {
        dialog()!!.requireView().findViewById<View>(id)!!.performClick()
        IngoTest.idle()
    }

    private fun clickAlert(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        IngoTest.idle()
    }

    @Test
    fun aTransactionScreenWithoutATransactionCloses() {
        TransactionManager.reset()
        val activity = deposit()
        assertFalse(InstanceManager.getUserSession().isSessionValid)
        clickAlert(AlertDialog.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelPostsTheCancelRequestAndClosesTheTransaction() {
        val activity = deposit()
        activity.sendCancelTransactionRequest("CANCEL_BEFORE_CHECK", "Wrong amount")
        IngoTest.idle()
        assertEquals("CANCEL_BEFORE_CHECK", server.getCancelLocation("T-1001"))
        assertTrue(activity.isFinishing)
        assertNull(TransactionManager.getInstance())

        IngoTest.startSession()
        val again = deposit()
        again.sendCancelTransactionRequest("CANCEL_BEFORE_CHECK", null)
        IngoTest.idle()
        assertFalse(again.isFinishing)
        clickAlert(AlertDialog.BUTTON_POSITIVE)
        assertTrue(again.isFinishing)
    }

    @Test
    fun backAsksBeforeCancelling() {
        val activity = deposit()
        activity.onBackPressed()
        IngoTest.idle()
        clickAlert(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        IngoTest.idle()
        clickAlert(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf(1119 to false, 1119 to true), activity.answers)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertNull(TransactionManager.getInstance())
    }

    @Test
    fun declinedDialogShowsTheReasonAndTheHostsView() {
        IngoSdkManager.getInstance().declineViewClass = HostDeclineView::class.java
        InstanceManager.getBuildConfigs().setOverrideString("FUNDING_DESTINATION_NAME", "Spending Account")
        val activity = deposit()
        activity.showDeclinedDialog(TransactionData().apply { declineReasonMessage = "Signature missing"; processingStatus = 1016 })
        IngoTest.idle()
        val view = activity.dialog()!!.requireView()
        assertEquals("This check could not be deposited to Spending Account", view.findViewById<TextView>(R.id.dialog_declined_header)!!.text)
        assertEquals("Signature missing", view.findViewById<TextView>(R.id.dialog_declined_message)!!.text)
        val custom = view.findViewById<FrameLayout>(R.id.dialog_declined_custom_view)!!
        assertTrue(custom.getChildAt(0) is HostDeclineView)
        assertEquals(View.INVISIBLE, custom.visibility)
        activity.click(R.id.dialog_declined_details)
        assertEquals(listOf(1115 to true), activity.answers)
        InstanceManager.getBuildConfigs().setOverrideString("FUNDING_DESTINATION_NAME", null)
    }

    @Test
    fun leaveYesFinishesWithOkAndKeepsTheTransaction() {
        val activity = deposit()
        activity.showLeaveReviewDialog()
        IngoTest.idle()
        activity.click(R.id.dialog_leave_transaction_no)
        assertFalse(activity.isLeaveTransactionDialogShowing)
        assertFalse(activity.isFinishing)
        activity.showLeaveReviewDialog()
        IngoTest.idle()
        activity.click(R.id.dialog_leave_transaction_yes)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNotNull(TransactionManager.getInstance())
    }

    @Test
    fun successClosesTheLeaveDialogAndReportsOk() {
        val activity = deposit()
        activity.showLeaveReviewDialog()
        IngoTest.idle()
        activity.showSuccessDialog(ReviewStatusResponse().apply { transactionData = TransactionData() }, false)
        IngoTest.idle()
        assertFalse(activity.leaveTransactionDialog.isAdded)
        clickAlert(AlertDialog.BUTTON_POSITIVE)
        assertEquals(listOf(1114 to true), activity.answers)
    }

    @Test
    fun frankingYesOpensTheCameraForTheVoidCheck() {
        val activity = deposit()
        FrankingDialogFragment.newInstance(7).show(activity.supportFragmentManager, "dialog")
        IngoTest.idle()
        activity.click(R.id.dialog_franking_yes)
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(AutomaticCameraActivity::class.java.name, camera.component!!.className)
        assertEquals(AutomaticCameraActivity.PICTURE_VOID, camera.getIntExtra("com.tordaria.ingosdk.android.extraactivity_camera_picture_type", -1))
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null)
        assertTrue(activity.answers.isEmpty())
        activity.click(R.id.dialog_franking_yes)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        IngoTest.idle()
        assertEquals(listOf(7 to true), activity.answers)
        assertNull(activity.dialog())
    }

    @Test
    fun yesNoDialogsReportTheirAnswer() {
        val activity = deposit()
        val dialogs = listOf(
            Triple({ PromiseDialogFragment.newInstance(1) }, R.id.dialog_promise_yes, R.id.dialog_promise_no),
            Triple({ ManualVerificationDialogFragment.newInstance(2, R.string.dialog_promise_message) }, R.id.dialog_manual_verification_yes, R.id.dialog_manual_verification_no),
            Triple({ NotNowDialogFragment.newInstance(3) }, R.id.dialog_leave_transaction_yes, R.id.dialog_leave_transaction_no),
            Triple({ KycDocumentsInReviewDialogFragment.newInstance(4) }, R.id.dialog_kyc_documents_in_review_dismiss, null),
            Triple({ CheckFrankingPendingDialog.newInstance(5) }, R.id.dialog_franking_pending_submit, R.id.dialog_franking_pending_cancel))
        for ((create, yes, no) in dialogs) {
            for (button in listOfNotNull(yes, no)) {
                create().show(activity.supportFragmentManager, "dialog")
                IngoTest.idle()
                activity.click(button)
                assertNull(activity.dialog())
            }
        }
        assertEquals(listOf(1 to true, 1 to false, 2 to true, 2 to false, 3 to true, 3 to false, 4 to true, 5 to true), activity.answers)
    }
}
