/*
 * Converts **text** and then __text__ into <b> tags with replaceWithGroups.
 */
package cx.ujet.android.markdown.types

import cx.ujet.android.markdown.MarkdownRenderer.replaceWithGroups

internal object BoldConverter {
    /**
     * The lookahead pushes the closing pair to the end of an asterisk run, so in ***x*** the inner
     * group is *x*.
     */
    private val BOLD_ASTERISK_REGEX: Regex = "(\\*\\*)(.+?)(\\*\\*)(?!\\*)".toRegex()
    private val BOLD_UNDERSCORE_REGEX: Regex = "(__)(.+?)(__)".toRegex()

    fun String.convertBold(): String {
        val withAsterisk = this.replaceWithGroups(BOLD_ASTERISK_REGEX, "<b>", "</b>")
        val withUnderscore = withAsterisk.replaceWithGroups(BOLD_UNDERSCORE_REGEX, "<b>", "</b>")
        return withUnderscore
    }
}
