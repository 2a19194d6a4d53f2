package co.lorbemex.android.common.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.style.ClickableSpan
import android.view.View
import co.lorbemex.android.internal.Injection

/**
 * A link in a message: a tap opens it (an e-mail address in the mail app); a link in an after-hours
 * or other widget message is also reported as a deflected event of that [source].
 */
class LinkClickableSpan(private val source: String?, private val element: MessageUtil.LinkableElement) : ClickableSpan() {

    override fun onClick(widget: View) {
        val context = widget.context
        if (!source.isNullOrEmpty()) {
            Injection.provideDeflectedEventManager(context).sendHoursEvent(element.text, source)
        }
        val intent = if (element.type == MessageUtil.TYPE_EMAIL) {
            Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", element.text, null))
        } else {
            val url = if (element.text.contains("://")) element.text else "http://" + element.text
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            // no app opens it
        }
    }
}
