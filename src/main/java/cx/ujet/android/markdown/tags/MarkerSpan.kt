package cx.ujet.android.markdown.tags

/**
 * A zero-length span that marks where a list item starts until the item is styled.
 */
interface MarkerSpan
