/*
 * Converts Markdown [text](url) links and bare URLs into HTML anchors. Markdown links are first
 * swapped for NUL-delimited index placeholders, so the bare-URL pass cannot match inside them.
 * They are then restored from the saved anchor list.
 */
package cx.ujet.android.markdown.types

internal object LinkConverter {
    private val URL_PATTERN: String =
        "(http|https)?:\\/\\/(www\\.)?[-a-zA-Z0-9@:%._+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_+.~#?&\\/=]*)"
    private val MARKDOWN_LINK_REGEX = "\\[(.+?)]\\((.+?)\\)".toRegex()

    /**
     * Entity-encodes underscore, asterisk and dash so the bold, italic and underline patterns
     * cannot match inside URLs.
     */
    private fun escapeMarkdownChars(input: String): String {
        var escaped = input
        escaped = escaped.replace("_", "&#95;")
        escaped = escaped.replace("*", "&#42;")
        escaped = escaped.replace("-", "&#45;")
        return escaped
    }

    fun String.convertLinks(): String {
        val alreadyReplacedUrlsPlaceholder = mutableListOf<String?>()
        val anchors = mutableListOf<String>()
        val linksOnlyReplaced = MARKDOWN_LINK_REGEX.replace(this) {
            val text = it.groups[1]?.value
            val link = it.groups[2]?.value
            alreadyReplacedUrlsPlaceholder.add(link)
            // Only the href is escaped; the link text is kept as written.
            anchors.add("<a href=\"${link?.let { l -> escapeMarkdownChars(l) }}\">$text</a>")
            "\u0000${anchors.size - 1}\u0000"
        }
        val surroundedMarkdownReplaced = Regex(URL_PATTERN).replace(linksOnlyReplaced) { match ->
            val urlMatched = match.value
            if (alreadyReplacedUrlsPlaceholder.contains(urlMatched)) {
                // This url was already replaced (is part of the linksOnlyReplaced variable).
                urlMatched
            } else {
                // This url wasn't already replaced, it's a clean url, so we replace it.
                val incompatibleMarkdownChars = escapeMarkdownChars(urlMatched)
                "<a href=\"$incompatibleMarkdownChars\">$incompatibleMarkdownChars</a>"
            }
        }
        return Regex("\u0000(\\d+)\u0000").replace(surroundedMarkdownReplaced) {
            // An index with no saved anchor keeps its placeholder text.
            anchors.getOrNull(it.groupValues[1].toInt()) ?: it.value
        }
    }
}
