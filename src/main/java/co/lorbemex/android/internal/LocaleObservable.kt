package co.lorbemex.android.internal

/**
 * Tells the library's screens and the running communication service that the end user chose another language.
 */
class LocaleObservable {
    private val observers = ArrayList<(String) -> Unit>()

    @Synchronized
    fun observe(observer: (String) -> Unit) {
        observers.add(observer)
    }

    /** The end user chose [languageTag]. */
    fun notify(languageTag: String) {
        synchronized(this) { ArrayList(observers) }.forEach { it(languageTag) }
    }
}
