/*
 * Extensions over a list of Screens that find the first INCOMPLETE one and report whether none
 * remain.
 */
@file:JvmName("ScreenKt")

package com.dalratix.docv.capturesdk.common.utils

import java.util.ArrayList

internal fun ArrayList<Screen>.getCurrent(): Screen {
    // Throws NoSuchElementException when no screen is INCOMPLETE, so isComplete should be checked
    // first.
    return first { it.state == State.INCOMPLETE }
}

internal fun ArrayList<Screen>.isComplete(): Boolean {
    if (this.isEmpty())
        return true

    return all { it.state != State.INCOMPLETE }
}
