/*
 * Reads the current call once at construction and drives the view. It parses the stored scheduled
 * time for display and chooses the follow-up rating screen.
 */
package co.lorbemex.android.app.call.scheduled.confirm

import co.lorbemex.android.commons.util.TimeUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.model.Call

internal class ScheduleConfirmPresenter(
    private val repository: LocalRepository,
    val view: ScheduleConfirmContract.View
) : ScheduleConfirmContract.Presenter {

    val call: Call? = repository.call

    fun promptRating() {
        val repo = repository.rateRepository
        // The flag defaults to false, so nothing opens unless it was set.
        if (!repo.preferences.getBoolean("co.lorbemex.android.rate.possible", false)) {
            return
        }

        val myCommunication = repo.communication
        // Only the survey branch clears the rate flag and rating state.
        if (myCommunication?.isRatingEnabled() == true) {
            repo.setRatePossible(false)
            repo.clearRatingState()
            view.openSurvey()
        } else if (repo.shouldShowRating()) {
            view.openCsat()
        }
    }

    fun showCallSchedule() {
        if (!view.isActive) {
            return
        }
        val schedule = call?.scheduledTime

        // A missing or empty time ends the flow at once.
        if (schedule.isNullOrEmpty()) {
            view.finishActivity()
            promptRating()
            return
        }

        // An unparsable time returns silently and leaves the text unchanged.
        val scheduledTime = TimeUtil.parseTime(schedule) ?: return

        view.showScheduledTime(scheduledTime)
    }

}
