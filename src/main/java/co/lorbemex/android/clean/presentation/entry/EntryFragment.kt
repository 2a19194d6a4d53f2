/*
 * Shows the SDK's entry screen: a company logo or name, a greeting, a next button and a toolbar
 * item titled with the chosen language. onCreate builds an EntryPresenter from injected
 * repositories and use cases, and onResume subscribes it. The presenter then drives the screen
 * back through the EntryContract.View methods: loading state, company name, menu enablement,
 * errors and navigation. Clicks on the next button or the language item check the presenter's view
 * is active before pushing the web page, menu or language fragment. Choosing a language stores its
 * display name, rebuilds the options menu and, when the activity applies the new locale, detaches
 * and reattaches this fragment so its views are rebuilt.
 */
package co.lorbemex.android.clean.presentation.entry

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import co.lorbemex.android.R
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.clean.domain.audiblemessage.usecase.GetAudibleMessages
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.clean.presentation.language.LanguageFragment
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment
import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.extensions.setupMenu
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.materialcamera.util.Degrees
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration as ConfigurationEntryPoint
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil
import co.lorbemex.android.ui.util.StyleUtil

/**
 * Fragment: Entry screen of SDK
 *
 */
internal class EntryFragment @Keep constructor() : BaseFragment(), EntryContract.View {

    /**
     * Created once in onCreate and kept across configuration changes because the instance is
     * retained; it stays null if onCreate found no activity, so every use is null-safe.
     */
    private var presenter: EntryPresenter? = null
    private var companyNameView: TextView? = null
    private var nextButton: FancyButton? = null
    /**
     * Display name used as the language item's title and as the text searched for in the toolbar
     * in onResume; set only in onLanguageSelected and null until then.
     */
    private var languageName: String? = null
    /**
     * Read each time the options menu is prepared, which is why setMenuEnabled invalidates the
     * menu right after storing it.
     */
    private var menuEnabled: Boolean = false

    /**
     * Paired with hideLoading: the button stays disabled with its indicator showing until
     * hideLoading re-enables it and resets its text.
     */
    override fun showLoading() {
        nextButton?.isEnabled = false
        nextButton?.setIndicatorVisible(true)
    }

    override fun setMenuEnabled(enabled: Boolean) {
        menuEnabled = enabled
        activity?.invalidateOptionsMenu()
    }

    /**
     * Returns null when the activity is not a UjetBaseActivity or the fragment is not added, so
     * callers must handle a missing use case.
     */
    override fun getChooseLanguage(): ChooseLanguage? {
        var chooseLanguage: ChooseLanguage? = null

        val activity = activity
        if (activity is UjetBaseActivity && isAdded) {
            // Get origin locale of the activity
            val originLocale = activity.originLocale

            // Restore the origin locale before the use case is created
            LocaleUtil.setLocale(activity, originLocale)

            chooseLanguage = ChooseLanguage(Injection.provideLanguageChooser(activity))
        }

        return chooseLanguage
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = activity
        // Without an activity nothing can be injected, so it returns early and presenter stays
        // null.
        if (activity == null) {
            finish()
            return
        }

        // A retained fragment survives activity recreation, so presenter and languageName outlive
        // the views, which are released in onDestroyView.
        retainInstance = true

        val ujetContext = ujetContext

        val localRepository = LocalRepository.getInstance(
            activity,
            Configuration.provideConfiguration()
        )

        val useCaseHandler = Injection.provideUseCaseHandler()

        val companyRepository = Injection.provideCompanyRepository(activity)
        val getCompany = GetCompany(companyRepository)
        val chooseLanguage = ChooseLanguage(Injection.provideLanguageChooser(activity))

        val audibleMessageRepository = Injection.provideAudibleMessageRepository(activity)
        val languageChooser = Injection.provideLanguageChooser(activity)
        val getAudibleMessages = GetAudibleMessages(audibleMessageRepository, languageChooser)

        presenter = EntryPresenter(
            ujetContext,
            localRepository,
            this,
            useCaseHandler,
            getCompany,
            chooseLanguage,
            getAudibleMessages
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.ujet_fragment_entry, container, false)

        view.findViewById<LinearLayout>(R.id.entry_layout).setBackgroundColor(ujetStyle.primaryBackgroundColor)

        val companyNameBackground = view.findViewById<FrameLayout>(R.id.company_name_background)
        companyNameView = companyNameBackground.findViewById(R.id.company_name)

        val companyLogoView = view.findViewById<ImageView>(R.id.company_logo)
        // Only one of logo and name is shown; the other is made invisible rather than gone, so it
        // still takes up its layout space and the layout keeps its size.
        if (ujetStyle.companyLogo != null) {
            companyNameBackground.isInvisible = true
            companyLogoView.isVisible = true
            companyLogoView.setImageDrawable(ujetStyle.companyLogo)
        } else {
            companyNameBackground.isVisible = true
            companyNameBackground.setBackgroundColor(ujetStyle.colorPrimary)
            companyNameView?.let { UjetViewStyler.overrideTypeface(ujetStyle, it) }
            companyLogoView.isInvisible = true
        }

        // Also called in onResume, so the greeting is refreshed after returning from other screens
        // or after a locale change.
        setGreetingTitle()

        val customerSupportView = view.findViewById<TextView>(R.id.customer_support)
        UjetViewStyler.overrideTypeface(ujetStyle, customerSupportView)
        UjetViewStyler.stylePrimaryText(ujetStyle, customerSupportView)

        val runsOnUjetView = view.findViewById<TextView>(R.id.runs_on_ujet)
        UjetViewStyler.overrideTypeface(ujetStyle, runsOnUjetView)
        runsOnUjetView.setTextColor(ujetStyle.colorPrimary)

        setupNextButton(view)

        // Landscape orientation: shrink the company name container
        if (Degrees.isLandscape(Degrees.getDisplayOrientation(context))) {
            // In landscape the container is set to 130 dp converted to pixels (260 px at density
            // 2) with no top margin, leaving more room for the rest of the screen.
            val companyNameContainer = view.findViewById<FrameLayout>(R.id.company_name_container)
            val containerLayoutParams =
                companyNameContainer.layoutParams as ViewGroup.MarginLayoutParams
            val containerContext = companyNameContainer.context
            containerLayoutParams.height = DesignUtil.dpToPx(containerContext, COMPANY_NAME_CONTAINER_HEIGHT).toInt()
            containerLayoutParams.topMargin = 0
            companyNameContainer.layoutParams = containerLayoutParams
        }

        // The first lambda prepares the language item each time the menu is rebuilt; the second
        // handles clicks, returning true only for the language item so other items are left to
        // other handlers.
        setupMenu(R.menu.ujet_menu_entry, { item ->
            item.title = languageName
            item.isEnabled = menuEnabled

            context?.let { context ->
                val ujetStyle = UjetStyle.getInstance(
                    context,
                    EntryPointFactory.provideEntryPoint(ConfigurationEntryPoint::class.java)
                )

                ujetStyle.typeFace?.let { typeFace ->
                    if (!item.title.isNullOrEmpty()) {
                        val spanTitle = SpannableString(item.title)
                        spanTitle.setSpan(
                            StyleUtil.CustomTypefaceSpan(typeFace),
                            0,
                            spanTitle.length,
                            0
                        )
                        item.title = spanTitle
                    }
                }
            }

            // The title is announced for accessibility only while the item is enabled, each time
            // the menu is prepared.
            if (menuEnabled) {
                postTitleAnnouncement(item.title.toString())
            }
        }, { menuItemId ->
            when (menuItemId) {
                R.id.ujet_menu_item_entry_language -> {
                    presenter?.let { entryPresenter ->
                        if (entryPresenter.view.isActive) {
                            entryPresenter.view.openLanguageScreen()
                        }
                    }
                    true
                }
                else -> false
            }
        })

        return view
    }

    /**
     * The retained fragment outlives its view hierarchy, so view references are cleared here and
     * set again in onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        companyNameView = null
        nextButton = null
    }

    override fun onDetach() {
        super.onDetach()
        companyNameView = null
        nextButton = null
    }

    override fun onResume() {
        super.onResume()
        // Subscribing on every resume lets the presenter push fresh state each time the screen
        // returns to the foreground.
        presenter?.subscribe()
        setGreetingTitle()
        setupAccessibilityFocus()

        // After a back navigation flagged by AccessibilityUtil, initial accessibility focus goes
        // to the first toolbar view whose text matches languageName, normally the language item;
        // nothing happens if none matches.
        if (AccessibilityUtil.isBackButtonClicked) {
            activity?.let {
                val listOfViews = ArrayList<View>()
                val toolbar = it.findViewById<View>(R.id.toolbar)
                toolbar.findViewsWithText(
                    listOfViews,
                    languageName,
                    View.FIND_VIEWS_WITH_TEXT
                )
                if (listOfViews.isNotEmpty()) {
                    val view = listOfViews[0]
                    val accessibilityManager =
                        it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    AccessibilityUtil.setupInitialFocus(accessibilityManager, view)
                }
            }
        }
    }

    private fun setupNextButton(view: View) {
        nextButton = view.findViewById(R.id.next_button)
        nextButton?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { _ ->
                val entryPresenter = presenter
                // Clicks are ignored while the presenter is missing or its view is inactive, which
                // keeps a second push from starting during a transition.
                if (entryPresenter != null && entryPresenter.view.isActive) {
                    // Open the FAQ page when it is enabled and no menu key is set
                    val faqSetting = entryPresenter.company?.faqSetting
                    // Example: FAQ enabled and menuKey null or empty opens the web page; FAQ
                    // enabled but menuKey set, or FAQ disabled or missing, opens the menu.
                    if (faqSetting != null && faqSetting.isEnabled &&
                        entryPresenter.ujetContext.menuKey.isNullOrEmpty()
                    ) {
                        entryPresenter.view.openWebPage()
                    } else {
                        entryPresenter.view.openMenu()
                    }
                }
            }
        }
    }

    private fun setupAccessibilityFocus() {
        // Posted so it runs after layout, when the toolbar has created the view for the language
        // item; if the activity has no toolbar the block simply returns.
        view?.post {
            activity?.let {
                val toolbar = it.findViewById<Toolbar>(R.id.toolbar) ?: return@post
                val button = getMenuItemView(toolbar, R.id.ujet_menu_item_entry_language)
                if (button != null) {
                    button.isFocusable = true
                    button.isFocusableInTouchMode = true
                    // Together these calls form a keyboard focus loop: one handler on the language
                    // item moves focus to the next button and another opens the language screen,
                    // the next button sends focus to upButton, and upButton sends it back to the
                    // next button.
                    AccessibilityUtil.setupKeyboardAccessibility(button,
                        null,
                        null,
                        { _ ->
                            nextButton?.requestFocus()
                            true
                        },
                        null,
                        { _ ->
                            presenter?.let { entryPresenter ->
                                if (entryPresenter.view.isActive) {
                                    entryPresenter.view.openLanguageScreen()
                                }
                            }
                            true
                        },
                        null,
                        null)
                }

                AccessibilityUtil.setupKeyboardAccessibility(nextButton,
                    null,
                    null,
                    null,
                    { _ ->
                        upButton?.requestFocus()
                        true
                    },
                    null,
                    null,
                    null)

                AccessibilityUtil.setupKeyboardAccessibility(upButton,
                    { _ ->
                        nextButton?.requestFocus()
                        true
                    },
                    null,
                    null,
                    null,
                    null,
                    null,
                    null)
            }
        }
    }

    override fun hideLoading() {
        nextButton?.isEnabled = true
        nextButton?.setIndicatorVisible(false)
        // The label is reset to the common next string when loading ends.
        nextButton?.text = getString(R.string.ujet_common_next)
    }

    override fun setCompanyName(companyName: String) {
        companyNameView?.text = companyName
    }

    override fun openWebPage() {
        FragmentHelper.pushFragment(this, WebPageFragment(), WebPageFragment.getTag())
    }

    override fun openMenu() {
        // The root menu uses id 0 both in its tag and in the menu_id argument.
        val menuTag = MenuFragment.getTag(0)
        val menuFragment = MenuFragment()
        val arguments = Bundle()
        arguments.putInt("menu_id", 0)
        menuFragment.arguments = arguments
        FragmentHelper.pushFragment(this, menuFragment, menuTag)
    }

    override fun openLanguageScreen() {
        // Unlike the other screens, this tag is a literal string rather than one supplied by the
        // target fragment.
        FragmentHelper.pushFragment(this, LanguageFragment(), "LanguageFragment")
    }

    override fun onLanguageSelected(languageCode: String) {
        val languageCodes = resources.getStringArray(R.array.ujet_language_codes)
        val languageNames = resources.getStringArray(R.array.ujet_language_names)

        // The code and name arrays are read in parallel, so they must keep the same length and
        // order; with no match languageName keeps its previous value, and since the loop does not
        // break, the last match wins.
        for (i in languageCodes.indices) {
            if (languageCodes[i] == languageCode) {
                languageName = languageNames[i]
            }
        }

        // Rebuilds the options menu so the item shows the new languageName.
        activity?.invalidateOptionsMenu()

        // Recreate the fragment's views with the new locale's resources.
        activity?.let { activity ->
            if (activity is UjetBaseActivity && activity.applyLocale(languageCode)) {
                // Reattaching runs onDestroyView and onCreateView again but not onCreate, so the
                // retained presenter is kept while the views pick up the new locale's resources;
                // this happens only when applyLocale reports true.
                fragmentManager
                    ?.beginTransaction()
                    ?.detach(this)
                    ?.attach(this)
                    ?.commit()
            }
        }
    }

    override fun showError() {
        activity?.let {
            // Shows a long toast with the server error message; does nothing when there is no
            // activity.
            Toast.makeText(
                it,
                it.getString(R.string.ujet_error_server),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun finish() {
        // When the fragment is not attached there is no activity to finish, so the call is
        // ignored.
        if (!isAdded) {
            return
        }

        activity?.finish()
    }

    companion object {
        /**
         * Used only for the landscape height of the company name container.
         */
        private const val COMPANY_NAME_CONTAINER_HEIGHT = 130 // in DP
    }
}
