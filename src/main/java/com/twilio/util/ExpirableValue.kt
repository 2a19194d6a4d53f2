package com.twilio.util

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Delegate that keeps each assigned value for [ttl] and then resets it to null. */
fun <T : Any?> Delegates.expirableValue(
    scope: CoroutineScope,
    ttl: Duration
): ReadWriteProperty<Any?, T?> =
    object : ReadWriteProperty<Any?, T?> {
        // Each delegated property gets its own timer, so properties expire independently.
        private val timer = Timer(scope)
        var value: Any? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            return value as? T
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T?) {
            this.value = newValue
            // Restart the expiration countdown on every write.
            timer.cancel()
            // Writing null still starts a countdown. If the scope is already cancelled, the
            // coroutine never runs and the value never expires.
            timer.job = timer.scope.launch {
                delay(ttl)
                timer.job = null
                value = null
            }
        }
    }
