package co.lorbemex.android

interface UjetWebFormCallback {
    fun onEvent(event: Map<String, Any>)
}
