package co.lorbemex.android

fun interface UjetResponseCallback {
    fun onResponse()
}
