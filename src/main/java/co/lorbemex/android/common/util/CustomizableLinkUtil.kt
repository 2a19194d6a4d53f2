package co.lorbemex.android.common.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import androidx.core.text.HtmlCompat

/**
 * A message whose links carry their own text (an HTML anchor, as markdown renders "[text](url)").
 */
object CustomizableLinkUtil {

    private val anchor = Regex("<a\\s+[^>]*href\\s*=", RegexOption.IGNORE_CASE)

    @JvmStatic
    fun isCustomizableLink(message: String): Boolean = anchor.containsMatchIn(message)

    /**
     * The message's text with each anchor's text clickable (its link opens on a tap).
     */
    @JvmStatic
    fun buildLinkText(message: String, context: Context, source: String?): Spannable {
        val text = SpannableStringBuilder(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT))
        for (span in text.getSpans(0, text.length, URLSpan::class.java)) {
            val start = text.getSpanStart(span)
            val end = text.getSpanEnd(span)
            text.removeSpan(span)
            val type = if (span.url.startsWith("mailto:")) MessageUtil.TYPE_EMAIL else MessageUtil.TYPE_URL
            text.setSpan(
                LinkClickableSpan(source, MessageUtil.LinkableElement(span.url.removePrefix("mailto:"), type)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return text
    }
}
