/*
 * Adapts a plain lambda into a LiveData Observer whose equality and hash follow the wrapped
 * function.
 */
package com.dalratix.docv.capturesdk.feature.scanner.presentation.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(val function: (Any?) -> Unit) :
    Observer<Any?>,
    FunctionAdapter {


    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers around the same lambda compare equal, so a fresh wrapper can match one already
     * registered.
     */
    override fun equals(other: Any?) =
        other is Observer<*> &&
                other is FunctionAdapter &&
                function == other.functionDelegate

    override fun hashCode(): Int = function.hashCode()

    override fun onChanged(value: Any?) = function(value)
}
