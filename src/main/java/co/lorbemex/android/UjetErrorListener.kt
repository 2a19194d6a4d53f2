package co.lorbemex.android

interface UjetErrorListener {
    /**
     * @return true when the host app handled the error.
     */
    fun onError(code: Int): Boolean
}
