/*
 * Two string passes for lists. format joins items of the same list type that are separated only by
 * <br/>. normalizeListTags maps ul, ol and li tags, in any case and with attributes dropped, to
 * the custom tags ListTagHandler handles.
 */
package cx.ujet.android.markdown.types

internal object MarkdownFormatter {
    fun String.format(): String {
        var formatted = this
        formatted = UnorderedListConverter.mergeAdjacentLists(formatted)
        formatted = OrderedListConverter.mergeAdjacentLists(formatted)
        return formatted
    }

    fun String.normalizeListTags(): String {
        var normalized = this
        normalized = normalized.replace("(?i)<ul[^>]*>".toRegex(), "<unordered>")
        normalized = normalized.replace("(?i)</ul>".toRegex(), "</unordered>")
        normalized = normalized.replace("(?i)<ol[^>]*>".toRegex(), "<ordered>")
        normalized = normalized.replace("(?i)</ol>".toRegex(), "</ordered>")
        normalized = normalized.replace("(?i)<li[^>]*>".toRegex(), "<listitem>")
        normalized = normalized.replace("(?i)</li>".toRegex(), "</listitem>")
        return normalized
    }
}
