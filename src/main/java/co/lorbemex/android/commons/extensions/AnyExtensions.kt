/*
 * Receiver-agnostic helpers for bounded timing and null or condition checks; none of them uses its
 * Any receiver.
 */
package co.lorbemex.android.commons.extensions

import kotlin.jvm.internal.Ref
import java.util.Timer
import java.util.TimerTask

inline fun Any.fixedRateTimer(
    period: Long,
    timeout: Long,
    crossinline action: TimerTask.() -> Unit,
    crossinline onTimeout: () -> Unit
): Timer {
    // Integer division: period 1000 and timeout 3500 give 3, so action runs on three ticks and the
    // fourth calls onTimeout and cancels.
    val maxLoops = timeout / period
    val loopCount = Ref.IntRef()
    return kotlin.concurrent.fixedRateTimer(period = period) {
        if (loopCount.element++ >= maxLoops) {
            onTimeout()
            cancel()
        } else {
            action()
        }
    }
}

/**
 * Runs block only when both a and b are non-null, otherwise returns null.
 */
inline fun <A, B, R> Any.let(a: A?, b: B?, crossinline block: (A, B) -> R): R? {
    return if (a != null && b != null) {
        block(a, b)
    } else {
        null
    }
}

inline fun <T> Any.getValueOrDefault(condition: Boolean, value: T, default: T): T {
    return if (condition) {
        value
    } else {
        default
    }
}
