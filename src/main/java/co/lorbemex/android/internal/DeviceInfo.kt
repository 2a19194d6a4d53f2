package co.lorbemex.android.internal

/**
 * The device as the library names it to the server (the id the host app's signed tokens carry).
 */
class DeviceInfo(val deviceId: String)
