package co.lorbemex.android

/**
 * Callback interface for web form events.
 */
interface UjetWebFormListener {

    /**
     * Notification of callback for webform event
     *
     * @param event Event map containing event payload
     * @param callback Callback object
     */
    fun ujetWebFormDidReceive(event: Map<String, Any>, callback: UjetWebFormCallback)
}
