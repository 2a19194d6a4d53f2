package co.lorbemex.android.internal

/**
 * Whether the library's screens were started and whether the host app was told that they ended.
 */
class UjetEventNotificationManager {
    var started = false
    var terminated = false
}
