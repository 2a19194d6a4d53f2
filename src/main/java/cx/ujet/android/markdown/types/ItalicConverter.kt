/*
 * Converts *text*, _text_ and __text__ into <i> tags. Each pass runs on the previous pass's
 * output, so their order decides which delimiters pair up. Lazy groups pair each opener with the
 * nearest closer.
 */
package cx.ujet.android.markdown.types

import cx.ujet.android.markdown.MarkdownRenderer.replaceWithGroups

internal object ItalicConverter {
    private val ASTERISK_ITALIC_REGEX: Regex = "(\\*)(.+?)(\\*)".toRegex()
    private val UNDERSCORE_ITALIC_REGEX: Regex = "(_)(.+?)(_)".toRegex()
    private val DOUBLE_UNDERSCORE_ITALIC_REGEX: Regex = "(__)(.+?)(__)".toRegex()

    fun String.convertItalic(): String {
        val withAsterisk = this.replaceWithGroups(ASTERISK_ITALIC_REGEX, "<i>", "</i>")
        val withUnderscore = withAsterisk.replaceWithGroups(UNDERSCORE_ITALIC_REGEX, "<i>", "</i>")
        val withDoubleUnderscore = withUnderscore.replaceWithGroups(DOUBLE_UNDERSCORE_ITALIC_REGEX, "<i>", "</i>")
        return withDoubleUnderscore
    }
}
