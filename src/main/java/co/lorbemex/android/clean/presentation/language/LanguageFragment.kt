/*
 * Shows a scrolling picker of languages, tracks the one the user settles on, and on Next saves it
 * and relaunches the flow at the entry screen. onCreate builds a LanguagePresenter with the use
 * cases and any code restored from saved state. onResume asks the presenter to load languages, and
 * the presenter calls back into showLanguages, which rebuilds the parallel code and name lists and
 * fills the picker. Picker scroll and click callbacks write the chosen code to both this fragment
 * and the presenter, and onNextClicked reads the presenter's copy. A successful save applies the
 * locale and restarts the activity with the same intent.
 */
package co.lorbemex.android.clean.presentation.language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import co.lorbemex.android.R
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.enduser.usecase.SaveUserPreferredLanguage
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.language.usecase.GetAvailableLanguages
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.clean.presentation.entry.EntryFragment
import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.materialcamera.util.Degrees
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.picker.Picker
import co.lorbemex.android.ui.picker.PickerSettings
import co.lorbemex.android.ui.style.UjetViewStyler
import java.text.Collator

internal class LanguageFragment : BaseFragment(), LanguageContract.View {

    private var picker: Picker? = null
    private var nextButton: FancyButton? = null
    /**
     * Kept in the same order as languageNames after sortLanguages, so picker item i shows
     * languageNames[i] and stands for languageCodes[i]; this is how picker indices map back to
     * codes.
     */
    private val languageCodes = mutableListOf<String>()
    private val languageNames = mutableListOf<String>()
    /**
     * Maps code to display name, filled from the bundled resource arrays plus any served code that
     * has no bundled name, which maps to itself.
     */
    private var languageCodeToName = mutableMapOf<String, String>()
    private var presenter: LanguagePresenter? = null
    /**
     * Mirrors presenter.selectedLanguageCode; this copy is the one onSaveInstanceState stores.
     */
    private var selectedLanguageCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = context ?: return
        // A restored code sends the presenter down its delayed restore path in
        // showLanguagesIfReady instead of waiting for the preferred language.
        selectedLanguageCode = savedInstanceState?.getString(SELECTED_LANGUAGE_INDEX_KEY, null)
        val localRepository = LocalRepository.getInstance(context, Configuration.provideConfiguration())
        presenter = LanguagePresenter(
            localRepository = localRepository,
            useCaseHandler = Injection.provideUseCaseHandler(),
            languages = GetAvailableLanguages(
                Injection.provideCompanyRepository(context),
                Injection.provideDeviceRepository(context)
            ),
            chooseLanguage = ChooseLanguage(Injection.provideLanguageChooser(context)),
            saveUserPreferredLanguage = SaveUserPreferredLanguage(
                Injection.provideEndUserRepository(context)
            ),
            view = this,
            selectedLanguageCode = selectedLanguageCode
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ujet_fragment_single_choice, container, false)

        // Apply common style
        val style = ujetStyle
        UjetViewStyler.styleFragmentBackground(style, view)

        picker = view.findViewById(R.id.picker)
        picker!!.setOnClickItemPickerListener(object : Picker.PickerItemClickListener {

            override fun getLanguageCode(languageName: String): String? {
                // Reverse lookup by display name; if two codes share a name, the first inserted
                // entry wins because mutableMapOf keeps insertion order, and an unknown name gives
                // null.
                return languageCodeToName.entries.find { it.value == languageName }?.key
            }

            /**
             * Update picker index real time when scroll
             */
            override fun onCenterItemChanged(index: Int) {
                // Indices past the end are ignored, so the last valid selection stays in place.
                if (index < languageCodes.size) {
                    selectedLanguageCode = languageCodes[index]
                    presenter?.selectedLanguageCode = languageCodes[index]
                }
            }

            override fun onItemClickPicker(
                position: Int,
                selectedIndex: Int,
                valueResult: String
            ) {
                // getOrNull turns an out-of-range index into a null selection rather than
                // throwing.
                selectedLanguageCode = languageCodes.getOrNull(selectedIndex)
                presenter?.selectedLanguageCode = languageCodes.getOrNull(selectedIndex)
                // Moves focus to Next so the chosen value can be confirmed right away.
                nextButton?.requestFocus()
            }
        })

        val titleView = view.findViewById<TextView>(R.id.title_view)
        // Apply common typeface
        UjetViewStyler.overrideTypeface(style, titleView)

        // Apply common title style
        UjetViewStyler.stylePrimaryText(style, titleView)
        titleView.text = getString(R.string.ujet_language_title)

        val descriptionView = view.findViewById<TextView>(R.id.description)
        // Apply common typeface
        UjetViewStyler.overrideTypeface(style, descriptionView)

        // Apply common description style
        UjetViewStyler.styleSecondaryText(style, descriptionView)
        descriptionView.setText(R.string.ujet_language_description)

        nextButton = view.findViewById(R.id.next_button)
        nextButton?.let {
            // Apply common button style
            UjetViewStyler.stylePrimaryButton(style, it)
            it.setOnClickListener(::onNextClicked)
        }

        picker?.apply {
            setNestedScrollable(true)
            registerGlobalLayoutListener(
                view.findViewById<RelativeLayout>(R.id.main_container),
                titleView,
                descriptionView,
                nextButton,
                picker,
                Degrees.isLandscape(Degrees.getDisplayRotation(this@LanguageFragment.context))
            )
        }

        return view
    }


    companion object {

        private const val SELECTED_LANGUAGE_INDEX_KEY = "SELECTED_LANGUAGE_INDEX_KEY"

        /**
         * The fragment is passed in explicitly. Down focuses the picker. Enter on the up button marks the
         * press as accessibility-triggered and goes through the activity's back dispatcher. Both
         * lambdas return true to report the key as handled.
         */
        private fun handleKeyboardAccessibility(languageFragment: LanguageFragment) {
            AccessibilityUtil.setupKeyboardAccessibility(
                view = languageFragment.upButton,
                onDpadDown = {
                    languageFragment.picker?.requestFocus()
                    true
                },
                onEnter = {
                    AccessibilityUtil.isBackButtonClicked = true
                    languageFragment.activity?.onBackPressedDispatcher?.onBackPressed()
                    true
                }
            )
        }
    }

    private fun onNextClicked(v: View) {
        // Save the selected language code
        presenter?.apply {
            // Inside apply the presenter is the receiver, so selectedLanguageCode,
            // userPreferredLanguage, localRepository and view here are the presenter's members,
            // not the fragment's.
            val languageCode = selectedLanguageCode
            userPreferredLanguage = languageCode
            useCaseHandler.execute(
                saveUserPreferredLanguage,
                SaveUserPreferredLanguage.RequestValues(languageCode),
                object : UseCase.UseCaseCallback<SaveUserPreferredLanguage.ResponseValue> {

                    // Only on success is the code written to LocalRepository and the locale
                    // applied; on error the flow still restarts at the entry screen with the old
                    // language.
                    override fun onSuccess(response: SaveUserPreferredLanguage.ResponseValue) {
                        // Update to LocalRepository
                        localRepository.userPreferredLanguage = userPreferredLanguage

                        // After Language fragment , restart to entry fragment
                        if (view.isActive) {
                            view.applyLanguage(selectedLanguageCode!!)
                            view.restartWithEntry()
                        }
                    }

                    override fun onError() {
                        if (view.isActive) {
                            // After Language fragment , restart to entry fragment
                            view.restartWithEntry()
                        }
                    }
                }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Languages are reloaded on every resume, and the keyboard setup is posted so it runs
        // after this pass.
        presenter?.loadLanguages()
        scheduleKeyboardAccessibility()
    }

    override fun showLanguages(languageCodes: MutableList<String>, selectedCode: String) {
        sortLanguages(languageCodes)

        // Looks the selected code up after sorting; a code not in the list, such as the empty
        // string sent when no preferred language loaded, falls back to the first item.
        var selectedIndex = this.languageCodes.indexOf(selectedCode)
        if (selectedIndex == -1) {
            selectedIndex = 0
        }

        picker?.setSettings(
            PickerSettings
                .Builder()
                .withItems(languageNames, selectedIndex)
                .withBackgroundColor(ujetStyle.pickerBackgroundColor)
                .build(),
            nextButton
        )

        // Apply common style for picker
        UjetViewStyler.stylePickerView(ujetStyle, picker ?: return)
    }

    override fun restartWithEntry() {
        val activity = activity ?: return
        val intent = activity.intent
        // Finishing and restarting with the same intent rebuilds the activity so its resources
        // load in the newly applied locale.
        activity.finish()
        startActivity(intent)

        // The entry fragment replaces this one with the back stack cleared, so Back cannot return
        // to the language screen.
        FragmentHelper.replaceFragmentClearingBackStack(this, EntryFragment(), "EntryFragment")
    }

    /**
     * For example, served codes [fr, en, xx] with bundled codes [en, fr] named [English, Français]
     * give the map en→English, fr→Français, xx→xx; collation then orders the codes as [en, fr, xx]
     * and the names as [English, Français, xx].
     */
    private fun sortLanguages(languageCodes: List<String>) {
        languageNames.clear()
        this.languageCodes.clear()
        this.languageCodes.addAll(languageCodes)

        val codes = resources.getStringArray(R.array.ujet_language_codes)
        val names = resources.getStringArray(R.array.ujet_language_names)

        languageCodeToName.clear()
        codes.forEachIndexed { index, code ->
            val name = names.getOrElse(index) { code }
            languageCodeToName[code] = name
        }
        this.languageCodes.forEach { code -> languageCodeToName.getOrPut(code) { code } }

        // Sort languages by display name using the activity's current locale
        val locale = LocaleUtil.getCurrentLocale(activity ?: return)

        val collator = Collator.getInstance(locale)
        // Comparing collated display names gives locale-aware order rather than plain
        // character-code order of the codes.
        this.languageCodes.sortWith { code1, code2 ->
            val name1 = languageCodeToName[code1]
            val name2 = languageCodeToName[code2]
            collator.compare(name1, name2)
        }

        // Every code has a name by now (its own code if none is bundled), so each gets a picker item.
        this.languageCodes.forEach { code ->
            languageCodeToName[code]?.let { languageNames.add(it) }
        }
    }

    override fun applyLanguage(languageCode: String) {
        // The locale is applied directly only when the activity is a UjetBaseActivity; the locale
        // observable is notified in either case as long as an activity is attached.
        activity ?: return
        (activity as? UjetBaseActivity)?.applyLocale(languageCode)
        Injection.provideLocaleObservable(activity ?: return).notify(languageCode)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view's widgets are released here while the fragment and presenter live on;
        // showLanguages and the button code use safe calls, so they do nothing until a new view
        // sets these again.
        picker?.clearResources()
        picker = null
        nextButton = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate and handed to the presenter as its restored selection.
        outState.putString(SELECTED_LANGUAGE_INDEX_KEY, selectedLanguageCode)
        super.onSaveInstanceState(outState)
    }

    private fun scheduleKeyboardAccessibility() {
        // Posting defers the setup until the view's message queue runs it, after the current
        // resume pass; with no view, nothing is scheduled.
        view?.post {
            handleKeyboardAccessibility(this)
        }
    }
}
