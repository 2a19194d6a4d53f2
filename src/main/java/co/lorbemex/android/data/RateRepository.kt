package co.lorbemex.android.data

import android.content.SharedPreferences
import co.lorbemex.android.data.model.Communication

/**
 * Whether the end user is to rate the last communication: possible once a communication ran (and not turned off),
 * pending until the rating screen is shown or answered.
 */
class RateRepository(val preferences: SharedPreferences) {
    var communication: Communication? = null
        private set

    fun setCall(call: Communication) {
        communication = call
    }

    fun setRatePossible(possible: Boolean) {
        preferences.edit().putBoolean(KEY_RATE_POSSIBLE, possible).apply()
    }

    fun setRatingPending(pending: Boolean) {
        preferences.edit().putBoolean(KEY_RATE_PENDING, pending).apply()
    }

    fun clearPendingRating() = setRatingPending(false)

    fun hasPendingRating(): Boolean = preferences.getBoolean(KEY_RATE_PENDING, false)

    fun shouldShowRating(): Boolean = preferences.getBoolean(KEY_RATE_POSSIBLE, false) && communication != null

    fun clearRatingState() {
        communication = null
        preferences.edit().remove(KEY_RATE_POSSIBLE).remove(KEY_RATE_PENDING).apply()
    }

    companion object {
        const val KEY_RATE_POSSIBLE = "co.lorbemex.android.rate.possible"
        const val KEY_RATE_PENDING = "co.lorbemex.android.rate.pending"
    }
}
