package co.lorbemex.android

/**
 * Codes are grouped by range: 1 network, 100s authentication, 1000s VoIP, 1100 chat. They must
 * stay unique because lookups take the first match.
 */
enum class UjetErrorCode(val errorCode: Int, val message: String) {
    NETWORK_ERROR(1, "Network is not available."),
    AUTHENTICATION_ERROR(100, "Authentication failed."),
    AUTHENTICATION_JWT_ERROR(101, "Authentication failed by JWT."),
    VOIP_CONNECTION_ERROR(1000, "Couldn't establish the connection of VoIP."),
    VOIP_LIBRARY_NOT_FOUND(
        1001,
        "Couldn't find VoIP library. Make sure that a UJET VoIP provider module is integrated."
    ),
    CHAT_LIBRARY_NOT_FOUND(
        1100,
        "Couldn't find Chat library. Make sure that a UJET chat provider module is integrated."
    );

    companion object {
        /**
         * Returns the message of a particular error for the provided error code.
         *
         * @param errorCode The error to describe.
         * @return the message for a given error code
         */
        @JvmStatic
        fun getErrorString(errorCode: Int): String {
            // Never returns null; unknown codes get a fallback message.
            return describeErrorCode(errorCode)
        }

        /**
         * Check if there is a defined UJET error code with the given error code.
         *
         * @param errorCode The code to check.
         * @return true if there is a UJET error code with the given error code
         */
        @JvmStatic
        fun hasErrorCode(errorCode: Int): Boolean {
            return values().find { it.errorCode == errorCode } != null
        }

        /**
         * Returns the message of a particular error for the provided error code. If the error is unknown,
         * this returns a message naming the unknown code.
         *
         * @param errorCode The error to describe.
         * @return the message for a given error code
         */
        fun describeErrorCode(errorCode: Int): String {
            val error = values().find { it.errorCode == errorCode }

            // For example, code 42 yields "Unknown error code: 42".
            return error?.run {
                message
            } ?: "Unknown error code: $errorCode"
        }
    }
}
