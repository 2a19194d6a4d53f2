package kotlin.collections.builders

internal abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V>() : AbstractMutableSet<E>() {

    // Membership is decided by the concrete entry set's containsEntry
    final override fun contains(element: E): Boolean {
        return this.containsEntry(element)
    }

    /**
     * Takes any Map.Entry rather than E, so the check need not match the element type.
     */
    abstract fun containsEntry(element: Map.Entry<K, V>): Boolean

    override fun remove(element: E): Boolean {
        return super.remove(element)
    }
}
