/*
 * Shows a confirmation dialog for a scheduled call that the user cannot cancel, and fills its
 * description with the scheduled time of day. onCreate builds the presenter from the local
 * repository, and onResume asks it to show the schedule. The presenter either calls back
 * showScheduledTime or, when no time is stored, finishes the activity and prompts for a rating.
 * The confirm and back handlers end the host activity and let the presenter choose between the
 * survey and CSAT screens. Those screens finish the activity before starting their own.
 */
package co.lorbemex.android.app.call.scheduled.confirm

import android.app.Dialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.text.HtmlCompat

import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilder
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.survey.UjetSurveyActivity
import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.common.util.TimeUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

import com.fullstory.FS

import java.util.Date

internal class ScheduleConfirmDialogFragment @Keep constructor() : BaseDialogFragment(),
    ScheduleConfirmContract.View {

    private var presenter: ScheduleConfirmPresenter? = null
    private var description: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the fragment is not attached, the presenter stays null, and every later presenter?.
        // call does nothing.
        val activity = activity ?: return
        val repo = LocalRepository.getInstance(activity, Configuration.provideConfiguration())
        presenter = ScheduleConfirmPresenter(repo, this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: DialogBuilder = DialogBuilderImpl(this, ujetStyle)
        builder.layout = R.layout.ujet_dialog_schedule_confirm
        builder.title = builder.context.resources.getString(R.string.ujet_scheduled_call_confirm_title)
        builder.description = builder.context.resources.getString(R.string.ujet_scheduled_call_confirm_content)
        builder.height = ViewGroup.LayoutParams.WRAP_CONTENT
        builder.gravity = Gravity.CENTER
        // Because the dialog is not cancelable, the user leaves it only through the next button or
        // onBackButtonClicked.
        val dialog = builder.cancelable(false).build()

        // The safe call leaves description null if the layout has no such view, and
        // showScheduledTime then updates nothing.
        description = dialog.findViewById<TextView>(R.id.description)?.apply {
            setTextColor(ujetStyle.colorText)
            setTypeface(ujetStyle.typeFace, Typeface.BOLD)
        }

        val icon = dialog.findViewById<ImageView>(R.id.icon)
        FS.Resources_setImageResource(icon, R.drawable.ujet_ic_check)
        icon.setColorFilter(ujetStyle.colorPrimary)

        val nextButton: FancyButton = dialog.findViewById(R.id.next_button)
        UjetViewStyler.stylePrimaryButton(ujetStyle, nextButton)
        nextButton.setOnClickListener { onConfirmClick() }

        return dialog
    }

    private fun onConfirmClick() {
        presenter?.let {
            // The view is finished before promptRating runs, so the survey or CSAT screen is
            // started from an activity that is already finishing.
            if (it.view.isActive) {
                it.view.finish()
                it.promptRating()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        description = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the description is rebuilt from the stored call each time
        // the dialog returns to the foreground.
        presenter?.showCallSchedule()
    }

    override fun showScheduledTime(scheduledTime: Date) {
        val activity = activity ?: return
        val locale = LocaleUtil.getCurrentLocale(activity)
        val timeStr = TimeUtil.formatTimeOfDay(scheduledTime, locale)
        val content = getString(R.string.ujet_scheduled_call_confirm_content, timeStr)
        // The formatted string carries markup such as the bold tag around the time, and fromHtml
        // renders it as styled text.
        val styledContent = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)

        description?.apply {
            text = styledContent
        }

        description?.apply {
            // Accessibility text: the format's leading part followed by the plain time
            val basicStrFormat = getString(R.string.ujet_scheduled_call_confirm_content)
                .substringBefore(" <b>%s</b>")
            // substringBefore drops everything from the bold placeholder onward, including any
            // text after it. With a format "Your call is at <b>%s</b>." and time 3:00 PM, the
            // result is "Your call is at 3:00 PM". If the marker is absent, the whole unformatted
            // string is kept.
            contentDescription = "$basicStrFormat $timeStr"
        }
    }

    override fun openSurvey() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }

        // The current activity is finished before the survey activity is started from it.
        ActivityHelper.finishActivity(activity)
        UjetSurveyActivity.start(activity)
    }

    override fun onBackButtonClicked() {
        // The host is finished before promptRating decides whether a survey or CSAT screen
        // follows.
        finishActivity()
        presenter?.let {
            it.view.finishActivity()
            it.promptRating()
        }
    }

    /**
     * Finishes the host activity
     */
    override fun finish() {
        if (!isAdded) {
            return
        }
        activity?.finish()
    }

    override fun finishActivity() {
        if (!isAdded) {
            return
        }
        activity?.finish()
    }

    override fun openCsat() {
        val activity = activity ?: return
        if (!isAdded) {
            return
        }

        ActivityHelper.finishActivity(activity)
        UjetCsatActivity.start(activity)
    }
}
