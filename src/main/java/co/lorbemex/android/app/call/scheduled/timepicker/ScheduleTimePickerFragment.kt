/*
 * Shows the available scheduled-call time slots in a wheel picker and, once one is chosen, opens
 * the phone number input with the parsed date. The presenter is built in onCreate with any slots
 * and position restored from saved state, started on each resume, and drives this view through the
 * contract callbacks that toggle loading, error and slot display and enable the Next button. The
 * chosen index is kept twice: in selectedPosition for saved state and in presenter.selectedIndex,
 * which Next reads against presenter.fetchedTimeSlots. View fields are nulled in onDestroyView,
 * and every view callback uses safe calls, so calls arriving without a view change nothing. Exit
 * and back paths all end in presenter.checkRatingPrompt.
 */
package co.lorbemex.android.app.call.scheduled.timepicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import co.lorbemex.android.R
import co.lorbemex.android.data.constant.CallCreateType
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.survey.UjetSurveyActivity
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.commons.util.TimeUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.extensions.setupMenu
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.internal.UjetInternal
import co.lorbemex.android.libs.materialcamera.util.Degrees
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.picker.Picker
import co.lorbemex.android.ui.picker.PickerSettings
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.widgets.UjetProgressBar

import java.util.Date

/**
 * Acts as the contract's view; the annotated no-argument constructor is kept so the fragment can
 * be instantiated without arguments.
 */
internal class ScheduleTimePickerFragment @Keep constructor() : BaseFragment(),ScheduleTimePickerContract.View {
    private var picker: Picker? = null
    private var nextButton: FancyButton? = null
    private var stateView: TextView? = null
    private var progressBar: UjetProgressBar? = null
    /**
     * Stays null when onCreate finds no context, which is why every use goes through a safe call.
     */
    var presenter: ScheduleTimePickerPresenter? = null
    private var deflectionType: String? = null
    /**
     * Holds the last array passed to showTimeSlots, so a recreated fragment can hand the same
     * slots back to the presenter.
     */
    private var timeSlots: Array<out String>? = null
    /**
     * Center item of the picker, saved and restored with the instance state; starts at
     * DEFAULT_INDEX (0).
     */
    private var selectedPosition = DEFAULT_INDEX

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deflectionType = arguments?.getString("schedule_call_deflection_type")
        // deflectionType is read before this early return, but without a context no presenter is
        // created.
        val context = context ?: return
        timeSlots = savedInstanceState?.getStringArray(EXTRA_CACHED_SCHEDULED_CALL_TIME_SLOTS)
        // On first creation the bundle is null, giving null slots and position 0.
        selectedPosition = savedInstanceState?.getInt(EXTRA_PICKER_SELECTED_POSITION) ?: DEFAULT_INDEX

        val ujetContext = ujetContext
        val apiManager = apiManager
        val localRepository = LocalRepository.getInstance(context, Configuration.getInstance())
        val presenterUseCaseHandler = Injection.provideUseCaseHandler()
        val presenterSelectedMenuUseCase = GetSelectedMenuId(Injection.provideMenuRepository(context))
        val presenterLanguageUseCase = ChooseLanguage(Injection.provideLanguageChooser(context))
        // After a rotation with three cached slots and position 2, the presenter receives that
        // array and 2; otherwise it gets an empty array and 0.
        presenter = ScheduleTimePickerPresenter(context,
                ujetContext,
                apiManager,
                localRepository,
                this,
                presenterUseCaseHandler,
                presenterSelectedMenuUseCase,
                presenterLanguageUseCase,
                timeSlots ?: arrayOf(),
                selectedPosition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false)
        val ujetStyle = ujetStyle
        UjetViewStyler.styleFragmentBackground(ujetStyle, view)
        picker = view.findViewById(R.id.picker)
        // Center changes update both the saved position and the presenter, while a click stores
        // the listener's id as the presenter index and leaves selectedPosition unchanged.
        picker?.setOnClickItemPickerListener(object : Picker.PickerItemClickListener {
            // Gives no language code for any time zone id.
            override fun getLanguageCode(timeZoneId: String?): String? {
                return null
            }

            override fun onCenterItemChanged(position: Int) {
                selectedPosition = position
                presenter?.selectedIndex = position
            }

            override fun onItemClickPicker(position: Int, id: Int, result: String) {
                presenter?.selectedIndex = id
                nextButton?.requestFocus()
            }

        })
        val titleView = view.findViewById<TextView>(R.id.title_view)
        UjetViewStyler.overrideTypeface(ujetStyle, titleView)
        UjetViewStyler.stylePrimaryText(ujetStyle, titleView)
        titleView.text = getString(R.string.ujet_schedule_time_title)

        val descriptionView = view.findViewById<TextView>(R.id.description)
        UjetViewStyler.overrideTypeface(ujetStyle, descriptionView)
        UjetViewStyler.styleSecondaryText(ujetStyle, descriptionView)
        descriptionView.setText(R.string.ujet_schedule_time_description)

        val buttonView = view.findViewById<FancyButton>(R.id.next_button)
        // Stays disabled until the presenter calls enableNextButton.
        buttonView?.isEnabled = false
        buttonView?.setText(getString(R.string.ujet_common_next))
        buttonView?.let { UjetViewStyler.stylePrimaryButton(ujetStyle, it) }
        buttonView?.setOnClickListener {
            // With fetched slots ["a", "b", "c"] and selectedIndex 1, "b" is parsed; with no
            // fetched slots, null is passed to TimeUtil.parseTime.
            presenter?.let { presenter ->
                val timeSlot = presenter.fetchedTimeSlots
                var selectedTimeSlot: String? = null
                timeSlot?.let {
                    selectedTimeSlot = timeSlot[presenter.selectedIndex]
                }
                val scheduledCallDate = TimeUtil.parseTime(selectedTimeSlot)
                // Navigation happens only while the presenter's view reports itself active.
                if (presenter.view?.isActive == true) {
                    presenter.view?.showPhoneNumberInput(scheduledCallDate)
                }
            }

        }
        nextButton = buttonView

        val stateTextView = view.findViewById<TextView>(R.id.state)
        stateTextView?.let {
            UjetViewStyler.styleSecondaryText(ujetStyle, it)
            UjetViewStyler.overrideTypeface(ujetStyle, it)
        }
        stateView = stateTextView

        val progressBarView = view.findViewById<UjetProgressBar>(R.id.progressBar)
        // Tints the progress bar with the light gray color using SRC_IN, so the bar is drawn in
        // that color.
        val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(ContextCompat.getColor(
                progressBarView.context,
                co.lorbemex.android.ui.R.color.ujet_gray_lighter),
                BlendModeCompat.SRC_IN)
        progressBarView.setColorFilter(colorFilter)
        progressBar = progressBarView

        picker?.setNestedScrollable(true)
        // The landscape flag is computed once here from the current display orientation and passed
        // with the layout views the picker measures.
        picker?.registerGlobalLayoutListener(
                view.findViewById(R.id.main_container),
                titleView,
                descriptionView,
                nextButton,
                picker,
                Degrees.isLandscape(Degrees.getDisplayOrientation(context))
        )

        // The first callback announces the menu title; the second consumes exit and home,
        // finishing or navigating back only while active, then checking the rating prompt in
        // either case.
        setupMenu(
                R.menu.ujet_menu_exit,
                {
                    postTitleAnnouncement(it.title.toString())
                },
                {
                    when (it) {
                        R.id.ujet_menu_item_exit -> {
                            presenter?.let {
                                if (presenter?.view?.isActive == true) {
                                    presenter?.view?.finish()
                                }
                                presenter?.checkRatingPrompt()
                            }
                            true
                        }
                        android.R.id.home -> {
                            presenter?.let {
                                if (presenter?.view?.isActive == true) {
                                    presenter?.view?.navigateBack()
                                }
                                presenter?.checkRatingPrompt()
                            }
                            true
                        }
                        else -> false
                    }
                }
        )

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter survives view destruction, so only the picker resources and view
        // references are released.
        picker?.clearResources()
        picker = null
        nextButton = null
        stateView = null
        progressBar = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the presenter restarts each time the fragment returns to the
        // foreground.
        presenter?.start()
        setupAccessibility()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // May store null when no slots were ever shown, which restores as null and falls back to
        // an empty array.
        outState.putStringArray(EXTRA_CACHED_SCHEDULED_CALL_TIME_SLOTS, timeSlots)
        outState.putInt(EXTRA_PICKER_SELECTED_POSITION, selectedPosition)
    }

    /**
     * The picker is made INVISIBLE rather than GONE, so it keeps its layout space while loading.
     */
    override fun showLoading() {
        stateView?.visibility = View.VISIBLE
        stateView?.setText(R.string.ujet_common_loading)
        progressBar?.visibility = View.VISIBLE
        picker?.visibility = View.INVISIBLE
    }

    /**
     * Hides the spinner but keeps the state text visible with the error message.
     */
    override fun showError() {
        stateView?.visibility = View.VISIBLE
        stateView?.setText(R.string.ujet_common_error)
        progressBar?.visibility = View.INVISIBLE
        picker?.visibility = View.INVISIBLE
    }

    override fun enableNextButton() {
        nextButton?.isEnabled = true
    }

    /**
     * Caches the array for saved state, builds picker settings with the style's background color
     * and the initial index, then swaps the state views for the picker.
     */
    override fun showTimeSlots(timeslots: Array<out String>, selectedIndex: Int) {
        timeSlots = timeslots
        val setting = PickerSettings.Builder()
                .withBackgroundColor(ujetStyle.pickerBackgroundColor)
                .withItems(timeslots, selectedIndex)
                .build()
        picker?.setSettings(setting, nextButton)
        picker?.let {
            UjetViewStyler.stylePickerView(ujetStyle, it)
            it.visibility = View.VISIBLE
        }
        stateView?.visibility = View.INVISIBLE
        progressBar?.visibility = View.INVISIBLE
    }

    /**
     * Returns when the fragment is detached; otherwise finishes and removes the task before
     * starting the survey from the same activity reference.
     */
    override fun openSurveyActivity() {
        val activity = activity ?: return
        if (!isAdded) return
        ActivityHelper.finishAndRemoveTask(activity)
        UjetSurveyActivity.start(activity)
    }

    /**
     * Same guards and order as the survey path, but starts the CSAT screen.
     */
    override fun openCsatActivity() {
        val activity = activity ?: return
        if (!isAdded) return
        ActivityHelper.finishAndRemoveTask(activity)
        UjetCsatActivity.start(activity)
    }

    override fun finish() {
        activity?.finish()
    }

    /**
     * The intent is captured before finishing so a UjetActivity can be relaunched with it; any
     * other host uses the global start.
     */
    override fun restartActivity() {
        val activity = activity ?: return
        val intent = activity.intent
        activity.finish()
        if (activity is UjetActivity) {
            // Use the original intent from the activity
            startActivity(intent)
        } else {
            UjetInternal.startUjetActivity()
        }
    }

    /**
     * The date may be null when parsing yields nothing; the new fragment is pushed under a fixed
     * tag.
     */
    override fun showPhoneNumberInput(scheduledCallDate: Date?) {
        val bundle = Bundle()
        bundle.putString("call_create_type", CallCreateType.ScheduledCall.name)
        bundle.putString("phone_deflection_type", deflectionType)
        bundle.putSerializable("scheduled_date", scheduledCallDate)
        val fragment = PhoneNumberInputFragment()
        fragment.arguments = bundle
        FragmentHelper.pushFragment(this,
                fragment,
                "PhoneNumberInputFragment"
        )
    }

    /**
     * Toolbar setup is posted to the view's message queue, so it runs after this call returns; the
     * up button moves focus to the picker on Tab and behaves like the home item on Enter.
     */
    fun setupAccessibility() {
        view?.post {
            setupToolbarAccessibility(this)
        }
        AccessibilityUtil.setupKeyboardAccessibility(
                upButton,
                {
                    picker?.requestFocus()
                    true
                },
                onEnter = {
                    presenter?.let {
                        if (presenter?.view?.isActive == true) {
                            presenter?.view?.navigateBack()
                        }
                        presenter?.checkRatingPrompt()
                    }
                    true
                }
        )
    }

    override fun navigateBack() {
        // With a back stack count of 2 the top entry is popped; with 1 or 0 the activity is
        // finished instead.
        if (parentFragmentManager.backStackEntryCount > 1) {
            parentFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun showMenuUpdatedToast() {
        // Skipped when detached; otherwise shows a long toast.
        val activity = activity ?: return
        Toast.makeText(activity, R.string.ujet_menu_updated_alert,
                Toast.LENGTH_LONG).show()
    }

    companion object {
        /**
         * Public so other code can use the same starting index.
         */
        const val DEFAULT_INDEX = 0
        private const val EXTRA_CACHED_SCHEDULED_CALL_TIME_SLOTS = "ujet_cached_schedule_call_time_slots"
        private const val EXTRA_PICKER_SELECTED_POSITION = "ujet_picker_selected_position"

        // Sets up keyboard navigation for the toolbar's exit menu item
        private fun setupToolbarAccessibility(fragment: ScheduleTimePickerFragment) {
            // When the activity has no toolbar with this id, nothing is set up; otherwise Tab on
            // the exit item focuses the picker and Enter mirrors the exit menu action.
            fragment.activity?.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
                AccessibilityUtil.setupKeyboardAccessibility(
                        BaseFragment.getMenuItemView(toolbar, R.id.ujet_menu_item_exit),
                        onTab = {
                            fragment.picker?.requestFocus()
                            true
                        },
                        onEnter = {                        fragment.presenter?.let {
                            if (fragment.presenter?.view?.isActive == true) {
                                fragment.presenter?.view?.finish()
                            }
                            fragment.presenter?.checkRatingPrompt()
                        }
                            true
                        }
                )
            }
        }
    }
}
