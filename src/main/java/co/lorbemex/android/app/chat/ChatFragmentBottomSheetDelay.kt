/*
 * Clears the fragment's form-closed flag after suspending for two seconds without blocking the
 * thread.
 */
package co.lorbemex.android.app.chat

import kotlinx.coroutines.delay

internal suspend fun ChatFragment.resetFormClosedAfterDelay() {
    delay(2000L)
    isFormClosed = false
}
