package co.lorbemex.android.commons.extensions

/**
 * Safely format strings, returns the unformatted message in case of an exception
 * @param message the message to format
 * @param args any arguments to polulate the [message]
 * @return the formatted string on success, otherwise [message] unchanged.
 */
inline fun String.Companion.tryFormat(message: String, vararg args: Any?): String {
    // Any exception, such as a specifier that does not match args, returns message unchanged.
    // Formatting uses the default locale.
    return try {
        String.format(message, *args)
    } catch (e: Exception) {
        message
    }
}
