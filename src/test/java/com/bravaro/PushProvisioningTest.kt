package com.bravaro

import android.app.Activity
import android.content.Intent
import com.google.android.gms.internal.tapandpay.TapAndPayService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushProvisioningTest {
  @After
  fun noWallet() {
    TapAndPayService.activeWalletId = null
  }

  private fun start(): Pair<MainActivity, com.facebook.react.bridge.PromiseImpl> {
    val (host, react) = startApp()
    val p = react.call("PushProvisioning", "startPushProvisioning", mapOf("cardId" to "c1"))
    ShadowLooper.idleMainLooper()
    return host to p
  }

  @Test
  fun anUnprovisionedUserGetsTheWalletError() {
    val (_, p) = start()
    assertFalse(p.resolved)
    assertEquals("15002", p.code)
  }

  @Test
  fun theCreatedSessionComesBackToJavaScript() {
    TapAndPayService.activeWalletId = "w1"
    val (host, p) = start()
    val launched = shadowOf(host).nextStartedActivityForResult
    assertEquals(TapAndPayService.ACTION_CREATE_PUSH_PROVISION_SESSION, launched.intent.action)
    host.activityResultRegistry.dispatchResult(launched.requestCode, Activity.RESULT_OK,
        Intent().putExtra("extra_tokenization_session_id", "s1"))
    assertEquals(mapOf("serverSessionId" to "s1", "walletId" to "w1"), p.value)
  }
}
