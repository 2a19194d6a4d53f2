/*
 * Ordered list items: addItem starts a line and drops an OrderedItemMark with the given number,
 * and applyItem replaces the first remaining mark with an IndentedBulletSpan built from the level,
 * prefix text and centering flag.
 */
package cx.ujet.android.markdown.tags.ol

import android.text.Editable
import cx.ujet.android.markdown.span.IndentedBulletSpan
import cx.ujet.android.markdown.tags.BaseListTag

class OrderedListTag : BaseListTag() {

    override fun applyItem(
        text: Editable,
        currentIndentation: Int,
        leadingTextContent: String,
        isTextCentered: Boolean
    ) {
        // Runs before the replacement so the span's range includes this newline.
        appendNewline(text)

        val marks = text.getSpans(0, text.length, OrderedItemMark::class.java)
        marks.firstOrNull()?.let { mark ->
            replaceMark(text, mark, IndentedBulletSpan(currentIndentation, leadingTextContent, isTextCentered))
        }
    }

    override fun addItem(
        text: Editable,
        index: Int
    ) {
        appendNewline(text)
        addMark(text, OrderedItemMark(index))
    }
}
