package co.lorbemex.android.service

import android.os.Binder

/**
 * Hands a bound screen the communication service it is bound to.
 */
class UjetBinder(val service: UjetCommunicationService) : Binder()
