package co.lorbemex.android.api.response

/**
 * The server's acknowledgement of a verification.
 */
class VerificationResponse
