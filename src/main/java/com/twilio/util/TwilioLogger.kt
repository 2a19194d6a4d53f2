/*
 * Holds a replaceable log writer and gives any object a logger for its class.
 */
package com.twilio.util

var logWriter: LogWriter = LogWriterImpl
internal val Any.logger: TwilioLogger
    get() = TwilioLogger.getLogger(this::class)
