package io.torbetia.scribeupsdk.ui.merchant

import android.webkit.ValueCallback
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class HtmlEvaluationCallback(
    private val fragment: MerchantLoginFragment,
    private val cont: CancellableContinuation<String?>
) : ValueCallback<String>
{
    override fun onReceiveValue(value: String?) {
        if (value == null) {
            val data = fragment.data
            TorbeTiaLog.log(
                message = "Failed to capture HTML content - JavaScript evaluation returned nil",
                level = TorbeTiaLog.Level.WARN,
                attributes = mapOf("evt_id" to "MLC_110"),
                jobId = data?.jobId
            )
        }
        // Quotes wrapping the evaluated result are trimmed. Resuming on null too means the
        // suspended capture never hangs.
        cont.resume(value?.trim('"'))
    }
}
