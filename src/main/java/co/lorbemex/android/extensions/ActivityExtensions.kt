package co.lorbemex.android.extensions

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/**
 * Back (the key and the gesture) runs [callback] while this activity lives.
 */
fun ComponentActivity.registerOnBackPressedCallback(callback: () -> Unit) {
    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = callback()
    })
}
