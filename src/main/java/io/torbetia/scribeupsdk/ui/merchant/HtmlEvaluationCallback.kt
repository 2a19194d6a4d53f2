package io.torbetia.scribeupsdk.ui.merchant

import android.webkit.ValueCallback
import io.torbetia.scribeupsdk.util.TorbeTiaLog
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONTokener
import kotlin.coroutines.resume

class HtmlEvaluationCallback(
    private val fragment: MerchantLoginFragment,
    private val cont: CancellableContinuation<String?>
) : ValueCallback<String>
{
    override fun onReceiveValue(value: String?) {
        // The WebView hands back the result as JSON: a quoted, escaped string, or null.
        val html = value?.let { JSONTokener(it).nextValue() as? String }
        if (html == null) {
            val data = fragment.data
            TorbeTiaLog.log(
                message = "Failed to capture HTML content - JavaScript evaluation returned nil",
                level = TorbeTiaLog.Level.WARN,
                attributes = mapOf("evt_id" to "MLC_110"),
                jobId = data?.jobId
            )
        }
        // Resuming on null too means the suspended capture never hangs.
        cont.resume(html)
    }
}
