package com.bravaro

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.bravaro.pushprovisioning.PushProvisioningModule
import com.bravaro.pushprovisioning.PushProvisioningPackage
import com.google.android.gms.internal.tapandpay.TapAndPayService
import com.google.android.gms.tapandpay.issuer.PushProvisionResult
import com.google.android.gms.tapandpay.issuer.PushProvisionSession
import com.google.android.gms.tapandpay.issuer.PushProvisionSessionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

class PushHost : AppCompatActivity(), PushProvisionSessionFragment.a {
  override fun a(result: PushProvisionResult) = PushProvisioningModule.onResult(result)
  override fun b(session: PushProvisionSession) = PushProvisioningModule.onSession(session)
}

@RunWith(RobolectricTestRunner::class)
class PushProvisioningTest {
  @After
  fun noWallet() {
    TapAndPayService.activeWalletId = null
  }

  private fun start(): Pair<PushHost, com.facebook.react.bridge.PromiseImpl> {
    val react = startReact(PushProvisioningPackage())
    val host = Robolectric.buildActivity(PushHost::class.java).setup().get()
    react.onHostResume(host)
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
