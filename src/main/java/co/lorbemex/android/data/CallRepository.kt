package co.lorbemex.android.data

/**
 * The expected wait of a new call, kept until [cachedUntil] (epoch milliseconds); 0 seconds means none is kept.
 */
class CallRepository {
    var cachedWaitSeconds: Int = 0
    var cachedUntil: Long = 0
}
