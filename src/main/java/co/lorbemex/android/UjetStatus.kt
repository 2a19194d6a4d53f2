package co.lorbemex.android

/**
 * Which kind of session is running.
 */
enum class UjetStatus {
    None, InChat, InVoiceCall, InPstnCall
}
