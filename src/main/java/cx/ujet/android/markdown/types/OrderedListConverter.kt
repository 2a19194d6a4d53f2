/*
 * Turns lines opening with digits, a dot and whitespace into <ordered> items, can join
 * neighbouring items, and can rewrite <ordered> markup into ol and li.
 */
package cx.ujet.android.markdown.types

import cx.ujet.android.markdown.MarkdownRenderer.replaceWithGroups

internal object OrderedListConverter {
    private val ORDERED_BLOCK_REGEX: Regex = "<ordered>.*?</ordered>".toRegex()
    private val NUMBERED_ITEM_REGEX: Regex = "((\n|\\s+|^)[0-9]+\\.\\s+)(.*)".toRegex()
    private val LINE_NUMBERED_ITEM_REGEX: Regex = "((\n|^)[0-9]+.\\s+)(.*)".toRegex()

    fun String.wrapHtmlList(): String {
        // Group 0 wraps the whole match; the lazy pattern ends at the first closing tag, so each
        // item gets its own ol.
        val withWrapper = this.replaceWithGroups(ORDERED_BLOCK_REGEX, "<ol>", "</ol>", 0)
        val withOpenItem = withWrapper.replace("<ordered>", "<li>")
        val withCloseItem = withOpenItem.replace("</ordered>", "</li>")
        return withCloseItem
    }

    fun String.convertNumberedItems(): String {
        val replaced = this.replaceWithGroups(
            regex = NUMBERED_ITEM_REGEX,
            prefix = "<ordered>",
            suffix = "</ordered>",
            groupIndex = 3,
            containsBounds = true,
            boundsRegex = LINE_NUMBERED_ITEM_REGEX
        )
        return replaced
    }

    /**
     * Only matches once newlines are <br/>, e.g. </ordered><br/><ordered> becomes
     * </ordered><ordered>.
     */
    fun mergeAdjacentLists(input: String): String =
        input.replace("</ordered><br/><ordered>", "</ordered><ordered>")
}
