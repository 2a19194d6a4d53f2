package co.lorbemex.android.internal

/**
 * Tells the library's screens and the running communication service that the end user chose another language.
 */
class LocaleObservable {
    private val observers = LinkedHashMap<Any, (String) -> Unit>()

    /** [owner] hears of each choice until it stops observing; observing again replaces its observer. */
    @Synchronized
    fun observe(owner: Any, observer: (String) -> Unit) {
        observers[owner] = observer
    }

    @Synchronized
    fun stopObserving(owner: Any) {
        observers.remove(owner)
    }

    /** The end user chose [languageTag]. */
    fun notify(languageTag: String) {
        synchronized(this) { ArrayList(observers.values) }.forEach { it(languageTag) }
    }
}
