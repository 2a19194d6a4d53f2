package cx.ujet.android.markdown

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import org.robolectric.RuntimeEnvironment
import cx.ujet.android.markdown.span.IndentedBulletSpan
import cx.ujet.android.markdown.widgets.MarkdownTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkdownRendererTest {

    @Test
    fun markdownIsRenderedIntoTextView() {
        val markdown = "Hello **there**, see https://example.com/a_b\n* one\n* two"
        val view = MarkdownTextView(RuntimeEnvironment.getApplication())

        view.setMarkdownContent(MarkdownRenderer.getHtmlFromMarkdown(markdown), markdown, false)

        val text = view.text as Spanned
        assertEquals("Hello there, see https://example.com/a_b\none\ntwo", text.toString().trim())
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("there", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString())
        assertEquals("https://example.com/a_b", text.getSpans(0, text.length, URLSpan::class.java).single().url)
        val bullets = text.getSpans(0, text.length, IndentedBulletSpan::class.java)
        assertEquals(listOf("one", "two"), bullets.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).trim().toString() })
    }

    @Test
    fun numberWithoutListDotIsShownAsTyped() {
        val view = MarkdownTextView(RuntimeEnvironment.getApplication())
        view.setMarkdownContent(MarkdownRenderer.getHtmlFromMarkdown("Order 12\\.5"), "Order 12\\.5", false)
        assertEquals("Order 12.5", view.text.toString())
        assertTrue(MarkdownRenderer.getHtmlFromMarkdown("1. a\n2. b").startsWith("<ol><li>a</li></ol>"))
    }
}
