/*
 * Unordered counterpart of the ordered list tag: marks carry no number, and the bullet string
 * passed to applyItem becomes the IndentedBulletSpan's leading text.
 */
package cx.ujet.android.markdown.tags.ul

import android.text.Editable
import cx.ujet.android.markdown.span.IndentedBulletSpan
import cx.ujet.android.markdown.tags.BaseListTag

class UnorderedListTag : BaseListTag() {

    override fun applyItem(
        text: Editable,
        currentIndentation: Int,
        leadingTextContent: String,
        isTextCentered: Boolean
    ) {
        appendNewline(text)

        val marks = text.getSpans(0, text.length, UnorderedItemMark::class.java)
        marks.firstOrNull()?.let { mark ->
            replaceMark(text, mark, IndentedBulletSpan(currentIndentation, leadingTextContent, isTextCentered))
        }
    }

    /**
     * index is ignored; numbering only matters for ordered items.
     */
    override fun addItem(
        text: Editable,
        index: Int
    ) {
        appendNewline(text)
        addMark(text, UnorderedItemMark())
    }
}
