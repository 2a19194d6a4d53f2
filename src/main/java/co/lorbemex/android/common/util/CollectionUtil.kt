package co.lorbemex.android.common.util

object CollectionUtil {

    @JvmStatic
    fun <T> filter(items: Collection<T>, predicate: (T) -> Boolean): ArrayList<T> =
        items.filterTo(ArrayList(), predicate)
}
