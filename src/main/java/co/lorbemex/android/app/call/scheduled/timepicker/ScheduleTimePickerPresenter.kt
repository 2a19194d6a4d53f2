/*
 * Drives the scheduled-call time picker: start shows loading, then resolves the selected menu id
 * and the language code through two use cases, and each callback calls loadTimeSlots, which goes
 * ahead only once the language code is known. Slots come from one of three sources: the cached
 * list after a 200 ms delay when preselectedIndex is above zero, a GET to
 * menus/{menuId}/time_slots when the cache is empty, or the cached list at once. Fetched slots are
 * turned into display labels, and only the first label shows its distance in days.
 * checkRatingPrompt separately chooses between the survey and CSAT screens from rate-repository
 * state.
 */
package co.lorbemex.android.app.call.scheduled.timepicker

import android.content.Context
import co.lorbemex.android.R
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.api.constant.HttpMethod
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.commons.util.MainLooper
import co.lorbemex.android.commons.util.TimeUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext
import java.util.Date
import java.util.Locale

class ScheduleTimePickerPresenter(
    private val context: Context,
    private val ujetContext: UjetContext,
    private val apiManager: ApiManager,
    private val localRepository: LocalRepository,
    val view: ScheduleTimePickerContract.View,
    private val useCaseHandler: UseCaseHandler,
    private val getSelectedMenuId: GetSelectedMenuId,
    private val chooseLanguage: ChooseLanguage,
    private val cachedScheduleCallTimeSlots: Array<out String>,
    private val preselectedIndex: Int
) : ScheduleTimePickerContract.Presenter {
    /**
     * Index highlighted when slots are shown; it stays 0 unless preselectedIndex is above zero.
     */
    var selectedIndex: Int = 0
    /**
     * A value of 0, whether unset or returned as 0, makes loadTimeSlots end with an error once the
     * language is known.
     */
    private var menuId: Int = 0
    /**
     * Null until ChooseLanguage succeeds; while null, loadTimeSlots returns without touching the
     * view.
     */
    private var languageCode: String? = null
    /**
     * Raw, unformatted slot strings from the server response; null until a response arrives or
     * when its body is null.
     */
    var fetchedTimeSlots: Array<String>? = null

    private fun loadTimeSlots() {
        // Both use-case callbacks call this method, so the load goes ahead only on a call made
        // after the language code is set.
        val languageCode = languageCode ?: return

        // If the language arrives while menuId is still 0, an error is shown at once instead of
        // waiting for the menu id.
        if (menuId == 0) {
            if (view.isActive) {
                view.showError()
            }
            return
        }

        if (preselectedIndex > 0) {
            selectedIndex = preselectedIndex
            // The cached list is shown after 200 ms with the preselected index, and this branch
            // skips the cache-empty check below.
            MainLooper.postDelayed({ showCachedTimeSlots() }, 200)
        } else if (cachedScheduleCallTimeSlots.isEmpty()) {
            // Builds GET baseUrl + menus/{menuId}/time_slots with the language as the lang query
            // parameter; for example, menuId 7 and code "en" give menus/7/time_slots?lang=en.
            val httpRequest = HttpRequest.Builder(
                    apiManager.baseUrl, "menus/{menuId}/time_slots", HttpMethod.Get)
                    .pathParam("menuId", menuId)
                    .queryParam("lang", languageCode)
                    .build()

            val apiClient = apiManager.client
            apiClient.enqueue(httpRequest, Array<String>::class.java, object : ApiCallback<Array<String>> {
                override fun onResponse(request: HttpRequest, response: ApiResponse<Array<String>>) {
                    fetchedTimeSlots = response.body
                    // A null body is handled the same way as a network failure.
                    if (fetchedTimeSlots == null) {
                        if (view.isActive) {
                            view.showError()
                        }
                        return
                    }

                    // Only the labels go to the view; the raw strings stay in fetchedTimeSlots.
                    val formatedTimeSlots = formatTimeSlots(fetchedTimeSlots as Array<String>)
                    if (view.isActive) {
                        view.showTimeSlots(formatedTimeSlots, selectedIndex)
                        // An empty result is still shown as the single "no available time" entry,
                        // but Next stays disabled because only a non-empty count enables it.
                        val availableTimeSlotCount = fetchedTimeSlots?.size ?: 0
                        if (availableTimeSlotCount > 0) {
                            view.enableNextButton()
                        }
                    }
                }

                override fun onFailure(request: HttpRequest, throwable: Throwable) {
                    if (view.isActive) {
                        view.showError()
                    }
                }
            })
        } else {
            // Use cached time slots
            view.showTimeSlots(cachedScheduleCallTimeSlots, selectedIndex)
            // Unlike the fetched path, cached strings are passed through unformatted, and Next is
            // enabled without checking view activity or a non-empty count.
            view.enableNextButton()
        }
    }

    /**
     * Returns labels of the same length as the input; an empty input gives one "no available time"
     * label instead.
     */
    private fun formatTimeSlots(timeSlots: Array<String>): Array<String?> {
        if (timeSlots.isEmpty()) {
            return arrayOf(context.getString(R.string.ujet_schedule_time_no_available_time))
        }

        val formatedTimeSlots = arrayOfNulls<String>(timeSlots.size)

        timeSlots.forEachIndexed { i, timeSlot ->
            val time = TimeUtil.parseTime(timeSlot)
            // Because forEachIndexed is inline, this return leaves formatTimeSlots itself: the
            // first unparsable slot ends formatting, and it and all later entries stay null.
            if (time == null) {
                return formatedTimeSlots
            }

            formatedTimeSlots[i] = when {
                // Only the first slot shows its distance from today: 0 days gives the time alone,
                // 1 day goes through the tomorrow string, and 3 days becomes "3 " + days text + "
                // " + time.
                i == 0 -> {
                    val diffDays = co.lorbemex.android.common.util.TimeUtil.daysBetween(Date(), time)
                    var formatedTimeSlot = "" +
                            co.lorbemex.android.common.util.TimeUtil.formatTimeOfDay(time, LocaleUtil.getLocale(context))
                    when (diffDays) {
                        0 -> {}
                        1 -> formatedTimeSlot = String.format(
                                context.getString(R.string.ujet_schedule_time_tomorrow), formatedTimeSlot)
                        else -> {
                            val daysText = context.getString(R.string.ujet_time_days)
                            // Locale.US keeps the day count in ASCII digits, whatever the device
                            // locale is.
                            formatedTimeSlot = String.format(Locale.US, "%d %s ", diffDays, daysText) + formatedTimeSlot
                        }
                    }
                    formatedTimeSlot
                }
                else -> co.lorbemex.android.common.util.TimeUtil.formatTimeOfDay(
                        time, LocaleUtil.getLocale(context))
            }
        }

        return formatedTimeSlots
    }

    private fun showCachedTimeSlots() {
        view.showTimeSlots(cachedScheduleCallTimeSlots, selectedIndex)
        view.enableNextButton()
    }

    /**
     * Returns unless the stored rate-possible flag is true; otherwise it opens the survey when the
     * communication has rating enabled, clearing pending and stored rating state first, or opens
     * CSAT when the repository says a rating should be shown.
     */
    fun checkRatingPrompt() {
        val rateRepository = localRepository.rateRepository
        if (rateRepository.preferences.getBoolean("co.lorbemex.android.rate.possible", false) == false) {
            return
        }
        val chatCommunication = rateRepository.communication
        if (chatCommunication?.isRatingEnabled() == true) {
            // Confirm showing "Rate App" dialog
            rateRepository.setRatingPending(false)
            rateRepository.clearRatingState()
            view.openSurveyActivity()
        } else {
            if (rateRepository.shouldShowRating()) {
                view.openCsatActivity()
            }
        }
    }

    /**
     * Loading is shown first; Next is enabled only by a successful slot display.
     */
    override fun start() {
        if (view.isActive) {
            view.showLoading()
        }

        // The menu id is looked up from the UjetContext menu key; on failure the user sees the
        // menu-updated toast plus the error state.
        useCaseHandler.executeBlocking(
                getSelectedMenuId,
                GetSelectedMenuId.RequestValues(ujetContext.menuKey),
                object : UseCase.UseCaseCallback<GetSelectedMenuId.ResponseValue> {
                    override fun onSuccess(response: GetSelectedMenuId.ResponseValue) {
                        menuId = response.menuId
                        loadTimeSlots()
                    }

                    override fun onError() {
                        if (view.isActive) {
                            view.showMenuUpdatedToast()
                            view.showError()
                        }
                    }
                })

        // The language lookup goes through execute rather than executeBlocking, and its success
        // also triggers loadTimeSlots.
        useCaseHandler.execute(
                chooseLanguage,
                ChooseLanguage.RequestValues(),
                object : UseCase.UseCaseCallback<ChooseLanguage.ResponseValue> {
                    override fun onSuccess(response: ChooseLanguage.ResponseValue) {
                        languageCode = response.languageCode
                        loadTimeSlots()
                    }

                    override fun onError() {
                        if (view.isActive) {
                            view.showError()
                        }
                    }
                })
    }
}
