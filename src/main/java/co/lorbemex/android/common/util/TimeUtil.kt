/*
 * Builds day, time and duration labels from string resources. It also counts calendar days between
 * two dates in the device's default time zone. parseTime forwards to the commons TimeUtil.
 */
package co.lorbemex.android.common.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.max

object TimeUtil {
  fun getRelativeDayLabel(context: Context, relativeDayIndex: Int): String {
    return when {
      relativeDayIndex == 0 -> context.resources.getString(R.string.ujet_time_today)
      relativeDayIndex == 1 -> context.resources.getString(R.string.ujet_time_tomorrow)
      // Any index above 1 gets the same days string; negative indexes return an empty string.
      relativeDayIndex > 1 -> context.resources.getString(R.string.ujet_time_days)
      else -> ""
    }
  }

  fun daysBetween(now: Date, later: Date?): Int {
    var days = 0
    if (later == null) {
      return 0
    }

    val defTimezone = Calendar.getInstance().timeZone

    // Reset both dates to midnight in the default time zone
    val startCalendar = Calendar.getInstance(defTimezone)
    startCalendar.time = now
    startCalendar[Calendar.HOUR_OF_DAY] = 0
    startCalendar[Calendar.MINUTE] = 0
    startCalendar[Calendar.SECOND] = 0
    startCalendar[Calendar.MILLISECOND] = 0
    val endCalendar = Calendar.getInstance(defTimezone)
    endCalendar.time = later
    endCalendar[Calendar.HOUR_OF_DAY] = 0
    endCalendar[Calendar.MINUTE] = 0
    endCalendar[Calendar.SECOND] = 0
    endCalendar[Calendar.MILLISECOND] = 0

    // Count the full day until they meet
    while (startCalendar.before(endCalendar)) {
      startCalendar.add(Calendar.DATE, 1)
      days++
    }
    return days
  }

  fun formatTimeOfDay(timestamp: Date, locale: Locale): String {
    val timeZone = Calendar.getInstance().timeZone
    // The h:mm a pattern gives a 12-hour clock with a marker, such as 3:05 PM in an English
    // locale.
    val dateFormat = SimpleDateFormat(
      "h:mm a",
      locale
    )
    dateFormat.timeZone = timeZone
    return dateFormat.format(timestamp)
  }

  fun formatDuration(context: FragmentActivity, seconds: Int): String {
    // Integer division truncates: 7199 seconds is 119 minutes and so 1 hour, while 7200 seconds
    // gives 2 hours.
    var minutes = seconds / 60
    return if (minutes >= 60) {
      val hours = minutes / 60
      if (hours > 1) {
        String.format(
          Locale.US,
          "%d %s",
          hours,
          context.getString(R.string.ujet_time_hours)
        )
      } else {
        String.format(
          Locale.US,
          "%d %s",
          hours,
          context.getString(R.string.ujet_time_hour)
        )
      }
    } else {
      // Durations under a minute are raised to 1, so 30 seconds reads as 1 minute.
      minutes = max(1.0, minutes.toDouble()).toInt()
      if (minutes <= 1) {
        String.format(
          Locale.US,
          "%d %s",
          minutes,
          context.getString(R.string.ujet_time_minute)
        )
      } else {
        String.format(
          Locale.US,
          "%d %s",
          minutes,
          context.getString(R.string.ujet_time_minutes)
        )
      }
    }
  }

  fun parseTime(time: String?): Date? {
    return co.lorbemex.android.commons.util.TimeUtil.parseTime(time)
  }
}
