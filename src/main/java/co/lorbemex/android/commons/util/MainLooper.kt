package co.lorbemex.android.commons.util

import android.os.Handler
import android.os.Looper

/**
 * Uitility class to post Runnables to the main Looper to run them on
 * the UI thread.
 */
object MainLooper {
    /**
     * Runs the given [Runnable] on the main thread. This is executed immediately when
     * already on the main thread, otherwise it is posted to the main looper.
     *
     * @param runnable the runnable to run on the main looper
     */
    @JvmStatic
    fun post(runnable: Runnable) {
        val mainLooper = Looper.getMainLooper()

        // On the main thread the runnable runs before post returns, so callers see its effects
        // synchronously.
        if (Looper.myLooper() == mainLooper) {
            runnable.run()
        } else {
            Handler(mainLooper).post(runnable)
        }
    }

    @JvmStatic
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        val mainLooper = Looper.getMainLooper()
        // Always posted, even from the main thread, so a zero delay still runs later.
        Handler(mainLooper).postDelayed(runnable, delayMillis)
    }
}
