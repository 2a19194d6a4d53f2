/*
 * Renders one chat message into a MarkdownTextView, choosing between Markdown-derived HTML,
 * customizable links, plain web links, parsed HTML and plain text. displayMessage converts the
 * Markdown to HTML and passes it through removeForbiddenTagsFromText. It then compares the result
 * with the original text and asks CustomizableLinkUtil whether it is a customizable link, which
 * picks exactly one branch. forbiddenTags drives the escaping loop. defaultHtmlToSpanned is a thin
 * wrapper over the platform HTML parser.
 */
package co.lorbemex.android.app.chat

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Patterns
import android.view.Gravity
import android.view.View
import androidx.core.text.HtmlCompat
import co.lorbemex.android.common.util.CustomizableLinkUtil
import co.lorbemex.android.common.util.LinkClickableSpan
import co.lorbemex.android.common.util.MessageUtil
import co.lorbemex.android.common.util.StringUtil
import co.lorbemex.android.common.util.TextViewUtil
import cx.ujet.android.markdown.MarkdownRenderer
import cx.ujet.android.markdown.widgets.MarkdownTextView
import java.util.regex.Pattern

internal object MarkdownUtil {

    /**
     * Order matters, because each tag's regex runs on the output of the previous one; a tags are
     * handled before script and img.
     */
    val forbiddenTags: List<String> = listOf("a", "script", "img")

    fun displayMessage(
        context: Context,
        messageTextView: MarkdownTextView,
        messageText: String,
        eventSource: String? = null,
        prependHtmlSign: Boolean = false,
    ) {
        // The first branch runs whenever rendering or escaping changed the text at all and the
        // result is not a customizable link. It resets gravity and gives the view both the HTML
        // and the original text.
        val coreMessage = removeForbiddenTagsFromText(MarkdownRenderer.getHtmlFromMarkdown(messageText))
        if (coreMessage != messageText && !CustomizableLinkUtil.isCustomizableLink(coreMessage)) {
            messageTextView.gravity = Gravity.NO_GRAVITY
            messageTextView.setMarkdownContent(coreMessage, messageText, false)
        } else if (CustomizableLinkUtil.isCustomizableLink(coreMessage) && StringUtil.isValidText(messageText)) {
            val link = CustomizableLinkUtil.buildLinkText(coreMessage, context.applicationContext, eventSource)
            messageTextView.text = link
            messageTextView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            messageTextView.isClickable = true
            if (eventSource == "after_hours") {
                messageTextView.movementMethod = LinkMovementMethod.getInstance()
            }

            // Offsets are found in the plain string but applied to link; they line up because
            // toString keeps every character at the same index.
            val stringText = link.toString()
            for (linkableElement in MessageUtil.findLinkableElements(stringText)) {
                val text = linkableElement.text
                var indexOfLink = 0
                // Walks every occurrence of the element text. For example, "abc" in "abc x abc" is
                // found at 0 and then 6, and the search resumes at 3 and then 9, so each
                // occurrence is visited once.
                while (indexOfLink != -1) {

                    indexOfLink = stringText.indexOf(text, indexOfLink)

                    if (indexOfLink != -1) {
                        val indexOfLinkEnd = indexOfLink + text.length
                        val spans = link.getSpans(
                            indexOfLink,
                            indexOfLinkEnd,
                            ClickableSpan::class.java,
                        )

                        // If any ClickableSpan already overlaps the range, none of the three spans
                        // is added, so existing clickable text keeps its own span and colour.
                        if (spans.isEmpty()) {
                            link.setSpan(
                                LinkClickableSpan(eventSource, linkableElement),
                                indexOfLink,
                                indexOfLinkEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            link.setSpan(
                                ForegroundColorSpan(Color.BLUE),
                                indexOfLink,
                                indexOfLinkEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            link.setSpan(
                                UnderlineSpan(),
                                indexOfLink,
                                indexOfLinkEnd,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                        }

                        indexOfLink += text.length
                    }
                }
            }

            // Reassigns the now-spanned text and enables LinkMovementMethod for every event
            // source, so the added ClickableSpans receive taps.
            messageTextView.text = link
            messageTextView.isClickable = true
            messageTextView.movementMethod = LinkMovementMethod.getInstance()
        } else if (CustomizableLinkUtil.isCustomizableLink(coreMessage)) {
            messageTextView.text = CustomizableLinkUtil
                .buildLinkText(coreMessage, context.applicationContext, eventSource)
            messageTextView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            messageTextView.isClickable = true
            if (eventSource == "after_hours") {
                messageTextView.movementMethod = LinkMovementMethod.getInstance()
            }
        } else if (Patterns.WEB_URL.matcher(messageText).find()) {
            TextViewUtil.linkifyText(messageTextView, messageText, eventSource)
        } else if (prependHtmlSign) {
            messageTextView.text = HtmlCompat.fromHtml(coreMessage, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } else {
            messageTextView.text = messageText
        }
    }

    /**
     * Applies each forbidden tag's pattern in list order. Group 1 holds the attribute text and
     * group 2 the content. A match is either kept as an "a" tag with a valid href, or rewritten
     * with &lt; and &gt; so it displays as text.
     */
    fun removeForbiddenTagsFromText(message: String): String {
        var resultMessage = message
        for (tag in forbiddenTags) {
            resultMessage =
                "<$tag(.*?)>(?:(.*?)(</$tag>))?".toRegex().replace(resultMessage) {
                    val tagAttributes = it.groups[1]?.value
                    val tagContent = it.groups[2]?.value ?: ""

                    // The pattern is compiled again for each match. It accepts only a
                    // double-quoted http or https href containing no space or quote, and group 1
                    // is that URL.
                    val pattern = Pattern.compile(
                        "href=\"((?!<script[^>]*>.*?</script>)(https?://(?:www\\.)?[^\" ]*))\"",
                    )
                    val matcher = tagAttributes?.let { tagAttr -> pattern.matcher(tagAttr) }

                    val sb = StringBuilder()
                    // An a tag with an https href and a target attribute is rebuilt with only the
                    // href, keeping its content and closing tag. An a tag whose href fails the
                    // pattern falls to the escape branch.
                    if (tag == "a" && matcher?.find() == true) { //show customized link tag
                        sb.append("<").append(tag).append(" href=\"").append(matcher?.group(1)).append("\">")
                        sb.append(tagContent)
                        sb.append(it.groups[3]?.value ?: "")
                    } else { // escape forbidden tags
                        // Group 3 is set only when a closing tag follows on the same line;
                        // otherwise only the opening tag is escaped and tagContent is empty.
                        if (it.groups[3] != null) {
                            sb.append("&lt;").append(tag).append(tagAttributes).append("&gt;")
                            sb.append(tagContent)
                            sb.append("&lt;/").append(tag).append("&gt;")
                        } else {
                            sb.append("&lt;").append(tag).append(tagAttributes).append("&gt;")
                            sb.append(tagContent)
                        }
                    }
                    sb.toString()
                }
        }
        return resultMessage
    }

    /**
     * Calls the platform Html.fromHtml directly, unlike the HtmlCompat call in displayMessage;
     * this two-argument overload exists only from API 24.
     */
    fun defaultHtmlToSpanned(htmlText: String): Spanned {
        return Html.fromHtml(
            htmlText,
            Html.FROM_HTML_MODE_LEGACY
        )
    }
}
