/*
 * Holds the untyped map of one push message as an event.
 */
package co.lorbemex.android.push

public data class PushEvent(public val eventData: Map<*, *>)
