/*
 * Parses date strings by trying a fixed list of SimpleDateFormat patterns in UTC, and formats
 * dates with the millisecond pattern. The formatters are shared object fields, and each call sets
 * their time zone to UTC before using them.
 */
package co.lorbemex.android.commons.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtil {

    private val locale = Locale.ENGLISH

    private val ujetDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", locale)
    private val dateFormats = arrayOf(
            SimpleDateFormat("y-M-d H:m Z", locale),
            SimpleDateFormat("y-M-d'T'H:m:s.S'Z'", locale),
            SimpleDateFormat("y-M-d'T'H:m:s'Z'", locale),
            ujetDateFormat
    )

    /**
     * Returns null for a null string or when the pattern throws any exception.
     */
    private fun tryParse(dateFormat: SimpleDateFormat, timeString: String?): Date? {
        return try {
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

            timeString?.run {
                dateFormat.parse(timeString)
            }
        } catch (ex: Exception) {
            null
        }
    }

    fun getUjetServerFormat(time: Date?): String? {
        val dateFormat = ujetDateFormat
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")

        // A null date gives null.
        return time?.run {
            dateFormat.format(this)
        }
    }

    /**
     * Returns the first date that a pattern yields, trying the patterns in array order, so an
     * earlier pattern wins when several match.
     */
    fun parseTime(timeString: String?): Date? {
        for (dateFormat in dateFormats) {
            val result: Date? = tryParse(dateFormat, timeString)
            if (result != null) {
                return result
            }
        }

        return null
    }
}
