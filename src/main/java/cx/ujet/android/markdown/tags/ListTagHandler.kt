/*
 * Html.TagHandler for the custom ordered, unordered and listitem tags. A stack of list tags tracks
 * nesting. Opening a listitem has the top tag drop a marker span. Closing it derives the item's
 * level from tabs after the marker, updates per-level counters and lets the top tag turn the
 * marker into a bullet span. itemCounts and currentLevel persist across calls.
 */
package cx.ujet.android.markdown.tags

import android.text.Editable
import android.text.Html
import cx.ujet.android.markdown.tags.ol.OrderedItemMark
import cx.ujet.android.markdown.tags.ol.OrderedListTag
import cx.ujet.android.markdown.tags.ul.UnorderedItemMark
import cx.ujet.android.markdown.tags.ul.UnorderedListTag
import org.xml.sax.XMLReader
import java.util.Stack

class ListTagHandler(
    private val isTextCentered: Boolean
) : Html.TagHandler {

    private val tagStack = Stack<BaseListTag>()

    // Next item number for each indentation level
    private var itemCounts = mutableMapOf(0 to 1)
    /**
     * Level of the last closed item, compared with the new item's level to detect nesting changes.
     */
    private var currentLevel = 0

    private fun appendListItem(output: Editable) {
        var bullet = ""
        val tag = tagStack.peek()
        val levelOfItem: Int

        // Renumbers the open item's marker when the level changes. Example: after items 1 and 2 at
        // level 0, a tab-indented item becomes 1 with itemCounts[1]=2, and returning to level 0
        // then shows 3.
        fun resolveOrderedIndex(): Int {
            val peek = tagStack.peek()

            val lastEntry = output.getSpans(
                0,
                output.length,
                OrderedItemMark::class.java
            ).firstOrNull()

            val indent = peek.countIndentation(
                output,
                lastEntry
            )

            if (indent > currentLevel) {
                if (lastEntry != null) {
                    lastEntry.number = 1
                    itemCounts[indent] = 2
                }
            } else if (indent < currentLevel) {
                if (lastEntry != null) {
                    val count = itemCounts[indent] ?: 0
                    lastEntry.number = count
                    itemCounts[indent] = count + 1
                }
            } else {
                // Same level: the marker already got this count when the item opened, so only the
                // counter advances.
                itemCounts[indent] = (itemCounts[indent] ?: 0) + 1
            }

            currentLevel = indent
            return indent
        }

        when (tag) {
            is OrderedListTag -> {
                levelOfItem = resolveOrderedIndex()
                bullet = output.getSpans(0, output.length, OrderedItemMark::class.java).firstOrNull()
                    ?.let { "${it.number}." } ?: ""
                levelOfItem
            }
            is UnorderedListTag -> {
                val peek = tagStack.peek()

                val lastEntry = output.getSpans(0, output.length, UnorderedItemMark::class.java).firstOrNull()

                val levelOfItem = peek.countIndentation(
                    output,
                    lastEntry
                )

                // Unordered items need no renumbering, but the counters are still kept so the next
                // opening listitem finds a count for its level.
                if (levelOfItem > currentLevel) {
                    if (lastEntry != null) {
                        itemCounts[levelOfItem] = 2
                    }
                } else if (levelOfItem < currentLevel) {
                    if (lastEntry != null) {
                        itemCounts[levelOfItem] = (itemCounts[levelOfItem] ?: 0) + 1
                    }
                } else {
                    itemCounts[levelOfItem] = (itemCounts[levelOfItem] ?: 0) + 1
                }

                currentLevel = levelOfItem

                bullet = when (levelOfItem) {
                    0 -> "•"
                    1 -> "◦"
                    else -> "▪"
                }
                levelOfItem
            }
            else -> 0
        }.also { tag.applyItem(output, it, bullet, isTextCentered) }
    }

    override fun handleTag(
        opening: Boolean,
        tag: String,
        output: Editable,
        xmlReader: XMLReader
    ) {
        when (tag) {
            "ordered" -> {
                if (opening) {
                    // Only a top-level ordered list restarts numbering; nested ordered lists and
                    // unordered lists keep the current counters.
                    if (tagStack.isEmpty()) {
                        itemCounts = mutableMapOf(0 to 1)
                        currentLevel = 0
                    }
                    tagStack.push(OrderedListTag())
                } else {
                    tagStack.pop()
                }
            }
            "unordered" -> {
                if (opening) {
                    tagStack.push(UnorderedListTag())
                } else {
                    tagStack.pop()
                }
            }
            "listitem" -> {
                if (opening) {
                    // Needs an enclosing list tag, since peek requires a non-empty stack. No
                    // counter for the current level means no marker, and the item then closes
                    // without a bullet span.
                    itemCounts[currentLevel]?.let { idx ->
                        tagStack.peek().addItem(output, idx)
                    }
                } else {
                    appendListItem(output)
                }
            }
        }
    }
}
