package io.torbetia.scribeupsdk.ui.merchant

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.torbetia.scribeupsdk.getParcelableCompat

/**
 * Hosts the merchant login. It is started for a result with the extra "arg_data"
 * (MerchantLoginData) and returns the extra "error" (SubscriptionManagerError, or none).
 */
class MerchantLoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = MerchantLoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("arg_data", intent.getParcelableCompat("arg_data", MerchantLoginData::class.java))
                }
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
