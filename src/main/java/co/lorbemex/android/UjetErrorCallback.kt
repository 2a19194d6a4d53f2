package co.lorbemex.android

interface UjetErrorCallback {
    fun onError(code: Int)
}
