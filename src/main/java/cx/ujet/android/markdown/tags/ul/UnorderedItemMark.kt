package cx.ujet.android.markdown.tags.ul

import cx.ujet.android.markdown.tags.MarkerSpan

class UnorderedItemMark : MarkerSpan
