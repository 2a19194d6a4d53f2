package co.lorbemex.android.app.call.phonenumber.callCreate

import java.util.Date

/**
 * Creates the call the phone number screen was opened for.
 */
interface CallCreateDelegate {

    /**
     * Resolves what the call needs before the user confirms: the menu and the language.
     */
    fun prepare()

    fun createCall(phoneNumber: String, email: String?, scheduledDate: Date?)
}
