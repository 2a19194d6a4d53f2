/*
 * Wraps text between a pair of -- markers in <u> tags; the lazy group stops at the nearest closing
 * pair.
 */
package cx.ujet.android.markdown.types

import cx.ujet.android.markdown.MarkdownRenderer.replaceWithGroups

internal object UnderlineConverter {
    private val DOUBLE_DASH_REGEX: Regex = "(--)(.+?)(--)".toRegex()

    fun String.convertUnderline(): String = this.replaceWithGroups(DOUBLE_DASH_REGEX, "<u>", "</u>")
}
