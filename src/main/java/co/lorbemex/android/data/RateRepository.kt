package co.lorbemex.android.data

import android.content.SharedPreferences
import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.domain.survey.SurveyRepository
import co.lorbemex.android.clean.entity.survey.Survey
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
        setRatePossible(true)
    }

    /**
     * The recorded communication ended: unless its rating was turned off, the next start asks for the rating the
     * server enabled, through its survey where that asks more than the rating, else through CSAT.
     */
    fun setEnded(surveys: SurveyRepository) {
        val ended = communication ?: return
        if (!ended.isRatingEnabled() || !preferences.getBoolean(KEY_RATE_POSSIBLE, false)) return
        surveys.getSurveyData(ended.type, ended.id, object : LoadDataCallback<Survey> {
            override fun onDataLoaded(data: Survey) = if (data.questions.orEmpty().any { it.type != "csat" })
                preferences.edit().putBoolean(KEY_SURVEY_UNANSWERED, true).apply() else setRatingPending(true)

            override fun onDataNotAvailable() {}
        })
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
        preferences.edit().remove(KEY_RATE_POSSIBLE).remove(KEY_RATE_PENDING).remove(KEY_SURVEY_UNANSWERED).apply()
    }

    companion object {
        const val KEY_RATE_POSSIBLE = "co.lorbemex.android.rate.possible"
        const val KEY_RATE_PENDING = "co.lorbemex.android.rate.pending"
        const val KEY_SURVEY_UNANSWERED = "co.lorbemex.android.survey.unanswered"
    }
}
