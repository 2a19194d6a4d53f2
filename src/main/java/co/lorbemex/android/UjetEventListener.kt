package co.lorbemex.android

interface UjetEventListener {
    fun onEvent(eventType: UjetEventType?, eventData: HashMap<String, Any>?)
}
