package com.tordaria.ingosdk.android.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import com.tordaria.ingosdk.android.IngoTest
import com.tordaria.ingosdk.android.R
import com.tordaria.ingosdk.android.manager.InstanceManager
import localserver.transaction.TransactionServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TermsAndConditionsActivityTest {
    private lateinit var server: TransactionServer

    @Before
    fun setUp() {
        IngoTest.startSession()
        server = IngoTest.startServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun terms() = Robolectric.buildActivity(TermsAndConditionsActivity::class.java).setup().get().also { IngoTest.idle() }

    private fun clickLatestDialog(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        IngoTest.idle()
    }

    @Test
    fun termsAreShownAndAcceptPostsThemAndReturnsOk() {
        val activity = terms()
        val html = shadowOf(activity.findViewById<WebView>(R.id.activity_terms_and_conditions_web)).lastLoadData.data
        assertTrue(html.contains("<h1>Check Deposit Terms</h1><p>Version 3</p>"))
        activity.findViewById<View>(R.id.activity_terms_and_conditions_accept)!!.performClick()
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(server.isAccepted(12, 3))
        assertFalse(InstanceManager.getUserSession().mobileAuthResponse.showTermsAndConditions)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun declineAndBackReturnCanceled() {
        val declined = terms()
        declined.findViewById<View>(R.id.activity_terms_and_conditions_decline)!!.performClick()
        assertTrue(declined.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined).resultCode)

        val back = terms()
        back.onBackPressed()
        assertTrue(back.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
        assertFalse(server.isAccepted(12, 3))
    }

    @Test
    fun termsThatCannotBeLoadedCloseWithCanceled() {
        server.stop()
        val activity = terms()
        assertFalse(activity.isFinishing)
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
