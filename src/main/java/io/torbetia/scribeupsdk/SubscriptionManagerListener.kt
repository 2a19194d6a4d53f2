package io.torbetia.scribeupsdk

import io.torbetia.scribeupsdk.data.models.SubscriptionManagerError

/**
 * Listener interface for receiving events and results from the SubscriptionManager.
 */
interface SubscriptionManagerListener {
    /**
     * Called when a subscription event occurs.
     * @param data The event data as a map of key-value pairs
     */
    fun onEvent(data: Map<String, Any?>) {}
    
    /**
     * Called when the subscription manager exits.
     * @param error The error that occurred, or null if successful
     * @param data The result data as a map of key-value pairs, or null if no data
     */
    fun onExit(error: SubscriptionManagerError?, data: Map<String, Any?>?) {}
}
