/*
 * Turns the linkable parts of a message into clickable, blue, underlined spans on a TextView. A
 * click on one of the elements found by MessageUtil may first report a hours event for the widget.
 * It then sends a MessageLinkClicked notification and opens the link through an intent.
 */
package co.lorbemex.android.common.util

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.internal.UjetEventNotificationManager

object TextViewUtil {
    /**
     * Turns the links found in a message into clickable links in a text view
     * @param textView  TextView that needs linkification
     * @param message Text to apply linkify
     * @param widgetId An optional id that is reported together with a clicked link.
     */
    @JvmStatic
    fun linkifyText(textView: TextView, message: String, widgetId: String?) {
        val spannedMessage = SpannableStringBuilder(message)
        for (link in MessageUtil.findLinkableElements(message)) {
            val linkBody = link.text
            // Finds the link case-sensitively at its first occurrence; for example, link a.com in
            // "see a.com now" gives start 4 and end 9.
            val start = message.indexOf(linkBody, 0, false)
            val end = start + linkBody.length
            spannedMessage.replace(start, end, linkBody)
            spannedMessage.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val context = widget.context
                        // The deflected-event report is sent only when a widget id was supplied
                        // and is non-empty.
                        if (!widgetId.isNullOrEmpty()) {
                            Injection.provideDeflectedEventManager(context)
                                .sendHoursEvent(link.text, widgetId)
                        }

                        val url = link.text

                        Injection.provideUjetEventNotificationManager()
                        val eventData = EventNotificationDataHelper.generateLinkClickedEvent(
                            UjetEventType.MessageLinkClicked, url
                        )
                        UjetEventNotificationManager.notifyEvent(eventData)

                        // Open the link, or compose an e-mail for e-mail links
                        var intent: Intent
                        // Type 2 links become a mailto SENDTO intent with empty body text; every
                        // other type is opened with ACTION_VIEW on the parsed text.
                        if (link.type == 2) {
                            val data = Uri.fromParts("mailto", url, null)
                            intent = Intent(Intent.ACTION_SENDTO, data)
                            intent.putExtra(Intent.EXTRA_TEXT, "")
                        } else {
                            intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        }
                        // With no app to handle the intent, the exception is swallowed, so the
                        // click does nothing more once the event has been sent.
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking on the link
            // styling.
            spannedMessage.setSpan(
                ForegroundColorSpan(Color.BLUE),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannedMessage.setSpan(
                UnderlineSpan(), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = spannedMessage
        textView.isClickable = true
        // Without LinkMovementMethod, the ClickableSpan onClick handlers would not receive
        // touches.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
