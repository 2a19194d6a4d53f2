/*
 * Marker span holding an ordered item's display number, which ListTagHandler may rewrite.
 */
package cx.ujet.android.markdown.tags.ol

import cx.ujet.android.markdown.tags.MarkerSpan

class OrderedItemMark(var number: Int) : MarkerSpan
