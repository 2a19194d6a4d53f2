/*
 * Shared list-tag logic: an item opens as a zero-length marker span at the buffer's end, and on
 * close that marker becomes a style span over the text added after it.
 */
package cx.ujet.android.markdown.tags

import android.text.Editable
import android.text.Spannable

abstract class BaseListTag {

    fun appendNewline(text: Editable) {
        // An empty buffer gets no leading newline, so a list at the very start adds no blank line.
        if (text.isNotEmpty() && text.last() != '\n') {
            text.append("\n")
        }
    }

    abstract fun addItem(text: Editable, index: Int)
    abstract fun applyItem(
        text: Editable,
        currentIndentation: Int,
        leadingTextContent: String,
        isTextCentered: Boolean
    )

    fun countIndentation(text: Editable, lastItem: Any?): Int {
        val start = text.getSpanStart(lastItem)
        // A missing marker (start -1) or one at offset 0 gives level 0; otherwise tabs from the
        // marker to the end are counted, e.g. "\t\tItem" gives 2.
        if (start <= 0) return 0

        val lineText = text.subSequence(start, text.length).toString()
        val tabCount = lineText.count { it == '\t' }
        return maxOf(0, tabCount)
    }

    /**
     * Agrega un marcador al final del buffer de texto.
     */
    fun addMark(text: Spannable, mark: MarkerSpan) {
        val len = text.length
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK)
    }

    /**
     * Reemplaza un marcador con un span de estilo, manteniendo su posición.
     */
    fun replaceMark(text: Spannable, mark: MarkerSpan, styleSpan: Any) {
        // The start is read before removal, which would lose it; an item with no text after its
        // marker gets no style span.
        val start = text.getSpanStart(mark)
        text.removeSpan(mark)
        val end = text.length

        if (start != end) {
            text.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
