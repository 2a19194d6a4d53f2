package cx.ujet.android.markdown

import android.text.Html
import android.text.Spanned
import cx.ujet.android.markdown.tags.ListTagHandler
import cx.ujet.android.markdown.types.BoldConverter.convertBold
import cx.ujet.android.markdown.types.ItalicConverter.convertItalic
import cx.ujet.android.markdown.types.LineBreakConverter.convertNewlines
import cx.ujet.android.markdown.types.LinkConverter.convertLinks
import cx.ujet.android.markdown.types.MarkdownFormatter.format
import cx.ujet.android.markdown.types.MarkdownFormatter.normalizeListTags
import cx.ujet.android.markdown.types.OrderedListConverter
import cx.ujet.android.markdown.types.OrderedListConverter.convertNumberedItems
import cx.ujet.android.markdown.types.UnderlineConverter.convertUnderline
import cx.ujet.android.markdown.types.UnorderedListConverter
import cx.ujet.android.markdown.types.UnorderedListConverter.convertMarkdownItems

/**
 * Turns chat markdown into HTML, and that HTML into styled text.
 */
object MarkdownRenderer {

    /**
     * Links go first, so the emphasis passes leave URLs alone; list items before emphasis, so a
     * "* " item is not read as italics; bold before italics.
     */
    fun getHtmlFromMarkdown(markdown: String): String {
        val html = markdown
            .convertLinks()
            .convertNumberedItems()
            .convertMarkdownItems()
            .convertBold()
            .convertItalic()
            .convertUnderline()
            .convertNewlines()
            .format()
        val withUnorderedLists = with(UnorderedListConverter) { html.wrapHtmlList() }
        return with(OrderedListConverter) { withUnorderedLists.wrapHtmlList() }
    }

    /**
     * Lists are drawn by [ListTagHandler], under the tag names that Html leaves to it.
     */
    fun toSpanned(html: String, isTextCentered: Boolean): Spanned =
        Html.fromHtml(html.normalizeListTags(), Html.FROM_HTML_MODE_LEGACY, null, ListTagHandler(isTextCentered))

    /**
     * Markdown with numbers but no ordered list, styled; an escaped "1\." is a number, not a list item: the escape
     * is dropped once the markdown is read.
     */
    fun collapseEscapedDots(text: String): Spanned = toSpanned(getHtmlFromMarkdown(text).replace("\\.", "."), false)

    /**
     * Replaces each match of [regex] by [prefix] + group [groupIndex] + [suffix]. With
     * [containsBounds], the match starts with the line bound before the marker (group 2): it is
     * kept, and the match is replaced only where [boundsRegex] finds a marker at a line start.
     */
    fun String.replaceWithGroups(
        regex: Regex,
        prefix: String,
        suffix: String,
        groupIndex: Int = 2,
        containsBounds: Boolean = false,
        boundsRegex: Regex? = null
    ): String = regex.replace(this) { match ->
        val content = match.groups[groupIndex]?.value ?: ""
        if (!containsBounds) {
            prefix + content + suffix
        } else if (boundsRegex != null && boundsRegex.find(match.value)?.range?.first != 0) {
            match.value
        } else {
            (match.groups[2]?.value ?: "") + prefix + content + suffix
        }
    }
}
