/*
 * Replaces each newline with <br/> so breaks survive HTML parsing.
 */
package cx.ujet.android.markdown.types

internal object LineBreakConverter {
    fun String.convertNewlines(): String = this.replace("\n", "<br/>")
}
