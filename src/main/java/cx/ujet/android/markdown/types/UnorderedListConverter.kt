/*
 * Turns lines opening with "* " or "- " into <unordered> items, can join neighbouring items, and
 * can rewrite <unordered> markup into ul and li, mirroring the ordered list converter.
 */
package cx.ujet.android.markdown.types

import cx.ujet.android.markdown.MarkdownRenderer.replaceWithGroups

internal object UnorderedListConverter {
    private val UNORDERED_BLOCK_REGEX: Regex = "<unordered>.*?</unordered>".toRegex()
    /**
     * The marker may follow a newline, whitespace or the string start; the line-only variants
     * below are passed to replaceWithGroups as bounds.
     */
    private val ASTERISK_ITEM_REGEX: Regex = "((\n|\\s+|^)\\* )(.*)".toRegex()
    private val DASH_ITEM_REGEX: Regex = "((\n|\\s+|^)\\- )(.*)".toRegex()
    private val LINE_ASTERISK_ITEM_REGEX = "((\n|^)\\* )(.*)".toRegex()
    private val LINE_DASH_ITEM_REGEX = "((\n|^)- )(.*)".toRegex()

    fun String.wrapHtmlList(): String {
        // Lazy matching stops at the first closing tag, so each item is wrapped in its own ul.
        val withWrapper = this.replaceWithGroups(UNORDERED_BLOCK_REGEX, "<ul>", "</ul>", 0)
        val withOpenItem = withWrapper.replace("<unordered>", "<li>")
        val withCloseItem = withOpenItem.replace("</unordered>", "</li>")
        return withCloseItem
    }

    /**
     * Asterisk items are converted first; the dash pass then runs over text already holding
     * <unordered> tags.
     */
    fun String.convertMarkdownItems(): String {
        val withAsterisk = this.replaceWithGroups(
            regex = ASTERISK_ITEM_REGEX,
            prefix = "<unordered>",
            suffix = "</unordered>",
            groupIndex = 3,
            containsBounds = true,
            boundsRegex = LINE_ASTERISK_ITEM_REGEX
        )
        val withDash = withAsterisk.replaceWithGroups(
            regex = DASH_ITEM_REGEX,
            prefix = "<unordered>",
            suffix = "</unordered>",
            groupIndex = 3,
            containsBounds = true,
            boundsRegex = LINE_DASH_ITEM_REGEX
        )
        return withDash
    }

    fun mergeAdjacentLists(input: String): String =
        input.replace("</unordered><br/><unordered>", "</unordered><unordered>")
}
