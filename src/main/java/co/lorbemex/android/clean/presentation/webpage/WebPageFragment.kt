/*
 * Shows a help page in a WebView inside a fragment that acts as the view side of a presenter
 * contract. onCreate builds the WebPagePresenter from the locale, the faq_type argument and
 * repositories. onCreateView inflates the layout, installs the WebView client, styles the footer
 * buttons and registers the toolbar menu. onResume asks the presenter to load the page, and the
 * presenter calls back into loadUrl and finishLoading. Toolbar items and footer buttons act
 * through the presenter's view only while that view is active. View references are cleared in
 * onDestroyView, so every use goes through a null check.
 */
package co.lorbemex.android.clean.presentation.webpage

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import co.lorbemex.android.R
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.common.util.WebViewUtil
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.extensions.registerNavigationBarMenu
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import com.fullstory.FS
import java.util.Locale

internal class WebPageFragment @Keep constructor() : BaseFragment(), WebPageContract.View {

    /**
     * Created in onCreate and left null if no activity was attached then; with a null presenter
     * the footer buttons, menu actions and onResume loading do nothing.
     */
    private var presenter: WebPageContract.Presenter? = null

    /**
     * These references are valid only between onCreateView and onDestroyView. The menu items are
     * set by the menu callback, so the WebView client checks both items before it refreshes them.
     */
    private var webView: WebView? = null
    private var contactSupportFooter: ViewGroup? = null
    private var moreTopicsFooter: ViewGroup? = null
    private var goBackMenuItem: MenuItem? = null
    private var goForwardMenuItem: MenuItem? = null

    /**
     * Read from the activity in onCreate and applied to the activity again in onCreateView, before
     * the returned layout is inflated.
     */
    var locale: Locale? = null

    /**
     * Comes from the faq_type argument and is false when the argument is absent. It is passed to
     * the presenter and decides whether the home item pops the back stack.
     */
    var isFaqType: Boolean = false

    /**
     * Pushes a MenuFragment whose menu_id argument is the given number, tagged with
     * MenuFragment.getTag for that number; the footer buttons pass 0.
     */
    override fun showMenu(vendorId: Int) {
        val menu = MenuFragment().apply {
            arguments = Bundle().apply {
                putInt("menu_id", vendorId)
            }
        }
        FragmentHelper.pushFragment(this, menu, MenuFragment.getTag(vendorId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an attached activity, neither the locale nor the presenter is created.
        val activity = activity ?: return
        locale = LocaleUtil.getLocale(activity)

        val config = Configuration.provideConfiguration()

        // A missing argument bundle and a missing key both give false.
        isFaqType = arguments?.getBoolean("faq_type", false) ?: false

        presenter = WebPagePresenter(
            this, ujetContext, LocalRepository.getInstance(activity, config),
            isFaqType,
            Injection.provideUseCaseHandler(),
            GetCompany(Injection.provideCompanyRepository(activity))
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val activity = activity
        if (activity != null) {
            // If the WebView cannot be used, a warning is logged, WebViewUtil.showErrorAndCloseSdk
            // is called and no view is returned.
            if (WebViewUtil.isWebViewUnavailable(activity)) {
                Logger.warning("Web view is disabled")
                WebViewUtil.showErrorAndCloseSdk(activity)
                return null
            }

            inflater.inflate(R.layout.ujet_fragment_faq, container, false)

            // Applies the stored locale to the activity before the layout that this method returns
            // is inflated.
            locale?.let {
                LocaleUtil.setLocale(activity, it)
            }
        }

        val view = inflater.inflate(R.layout.ujet_fragment_faq, container, false)

        val webView = view.findViewById<WebView>(R.id.web_view)
        // JavaScript is enabled for every page this WebView loads.
        webView.settings.javaScriptEnabled = true
        // The client is installed through FS.setWebViewClient. Each callback refreshes the back
        // and forward items only after the menu callback has stored both of them.
        FS.setWebViewClient(webView, object : WebViewClient() {
            override fun onPageCommitVisible(view: WebView, url: String) {
                if (goBackMenuItem != null && goForwardMenuItem != null) {
                    updateNavigationButtons(this@WebPageFragment)
                }
            }

            // On page start, the refresh is posted to run 500 ms later on the WebView's queue
            // rather than at once.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                webView.postDelayed({
                    if (goBackMenuItem != null && goForwardMenuItem != null) {
                        updateNavigationButtons(this@WebPageFragment)
                    }
                }, 500)
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (goBackMenuItem != null && goForwardMenuItem != null) {
                    updateNavigationButtons(this@WebPageFragment)
                }
            }
        })
        this.webView = webView

        // Both footer buttons share one action. While the presenter's view is active, the button
        // pops the back stack when fromSplash is true and otherwise shows menu 0.
        val contactSupportButton = view.findViewById<FancyButton>(R.id.ujet_contact_support_button)
        contactSupportButton?.let {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.setOnClickListener { view ->
                val presenterView = presenter as WebPagePresenter?
                if (presenterView != null && presenterView.view.isActive) {
                    if (presenterView.fromSplash) {
                        presenterView.view.popBackStack()
                    } else {
                        presenterView.view.showMenu(0)
                    }
                }
            }
        }

        val moreTopicsButton = view.findViewById<FancyButton>(R.id.ujet_more_topics_button)
        if (moreTopicsButton != null) {
            UjetViewStyler.styleFlatButton(ujetStyle, moreTopicsButton)
            UjetViewStyler.styleButtonIconColor(ujetStyle, moreTopicsButton)
            moreTopicsButton.setOnClickListener { view ->
                val presenterView = presenter as WebPagePresenter?
                if (presenterView != null && presenterView.view.isActive) {
                    if (presenterView.fromSplash) {
                        presenterView.view.popBackStack()
                    } else {
                        presenterView.view.showMenu(0)
                    }
                }
            }
        }

        // Both footers start hidden; loadUrl later shows the contact support footer and keeps the
        // more topics footer hidden.
        contactSupportFooter = view.findViewById(R.id.ujet_contact_support_footer)
        contactSupportFooter?.visibility = View.GONE
        view.findViewById<TextView>(R.id.still_need_help)?.let {
            UjetViewStyler.overrideTypeface(ujetStyle, it)
            UjetViewStyler.stylePrimaryText(ujetStyle, it)
        }
        moreTopicsFooter = view.findViewById(R.id.ujet_more_topics_footer)
        view.findViewById<TextView>(R.id.more_topics_text)?.let {
            UjetViewStyler.overrideTypeface(ujetStyle, it)
            UjetViewStyler.stylePrimaryText(ujetStyle, it)
        }
        moreTopicsFooter?.visibility = View.GONE

        UjetViewStyler.styleDialogBackground(ujetStyle, view)

        // The menu callback stores the back and forward items, sets their state and announces the
        // title of the first item. The selection callback returns true when it handled the id.
        registerNavigationBarMenu(
            R.menu.ujet_menu_faq,
            menuCallback = { menu ->
                goBackMenuItem = menu.findItem(R.id.ujet_menu_item_faq_go_back)
                goForwardMenuItem = menu.findItem(R.id.ujet_menu_item_faq_go_forward)

                updateNavigationButtons(this)

                if (menu.size() >= 1) {
                    // Runs only when the menu has at least one item, so index 0 is in range.
                    val firstItem = menu.getItem(0)
                    postTitleAnnouncement(firstItem.title.toString())
                }
            },
            itemSelectedCallback = { vendorId: Int ->
                when (vendorId) {
                    // Each action item is forwarded to this fragment through the presenter's view,
                    // only while that view is active. The item is reported as handled even when
                    // nothing ran.
                    R.id.ujet_menu_item_faq_copy_link -> {
                        presenter?.let {
                            (it as WebPagePresenter).let {
                                if (it.view.isActive) {
                                    it.view.copyUrl()
                                }
                            }
                        }
                        true
                    }
                    R.id.ujet_menu_item_faq_share -> {
                        presenter?.let {
                            (it as WebPagePresenter).let {
                                if (it.view.isActive) {
                                    it.view.shareLink()
                                }
                            }
                        }
                        true
                    }
                    R.id.ujet_menu_item_faq_open_with -> {
                        presenter?.let {
                            (it as WebPagePresenter).let {
                                if (it.view.isActive) {
                                    it.view.openInBrowser()
                                }
                            }
                        }
                        true
                    }
                    R.id.ujet_menu_item_faq_refresh -> {
                        presenter?.let {
                            (it as WebPagePresenter).let {
                                if (it.view.isActive) {
                                    it.view.reloadPage()
                                }
                            }
                        }
                        true
                    }
                    R.id.ujet_menu_item_faq_go_back -> {
                        presenter?.let {
                            (it as WebPagePresenter).let {
                                if (it.view.isActive) {
                                    it.view.goBack()
                                }
                            }
                        }
                        true
                    }
                    R.id.ujet_menu_item_faq_go_forward -> {
                        presenter?.let {
                            (it as WebPagePresenter).let {
                                if (it.view.isActive) {
                                    it.view.goForward()
                                }
                            }
                        }
                        true
                    }
                    // Home is consumed only for FAQ pages; for other pages, false reports it as
                    // unhandled.
                    android.R.id.home -> {
                        if (isFaqType) {
                            parentFragmentManager.popBackStack()
                            true
                        } else {
                            false
                        }
                    }
                    else -> {
                        false
                    }
                }
            }
        )

        // Posted to the view's message queue, so the setup runs after this method returns the
        // view.
        postKeyboardAccessibilitySetup(view)

        return view
    }

    /**
     * Drops every view and menu reference so the old view hierarchy is not held. Later calls then
     * find null and do nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        webView = null
        contactSupportFooter = null
        moreTopicsFooter = null
        goBackMenuItem = null
        goForwardMenuItem = null
    }

    override fun onResume() {
        super.onResume()
        // The WebView check is repeated on every resume; when it fails, the presenter is not asked
        // to load.
        activity?.let {
            if (WebViewUtil.isWebViewUnavailable(it)) {
                Logger.warning("Web view is disabled")
                WebViewUtil.showErrorAndCloseSdk(it)
                return
            }
        }
        presenter?.let {
            (it as WebPagePresenter).loadPage()
        }
    }

    override fun openInBrowser() {
        // Opens the current URL in whichever app handles ACTION_VIEW for it.
        val viewIntent = Intent(Intent.ACTION_VIEW)
        viewIntent.data = Uri.parse(webView?.url)
        startActivity(viewIntent)
    }

    override fun shareLink() {
        // Shares the current URL as plain text with the page title as the subject, through a
        // chooser titled by the share_via string.
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, webView?.url)
        share.putExtra(Intent.EXTRA_SUBJECT, webView?.title)
        startActivity(Intent.createChooser(
            share,
            getString(R.string.ujet_faq_menu_share_via)
        ))
    }

    override fun copyUrl() {
        val context = context ?: return
        val clipboardManager =
            context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled URL, and a long toast confirms the copy.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("URL", webView?.url))
        Toast.makeText(context, R.string.ujet_faq_url_copied, Toast.LENGTH_LONG).show()
    }

    override fun reloadPage() {
        webView?.reload()
    }

    override fun goBack() {
        // A step is taken only when the WebView history allows it; without a WebView nothing
        // happens.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        }
    }

    override fun goForward() {
        if (webView?.canGoForward() == true) {
            webView?.goForward()
        }
    }

    /**
     * FS.trackWebView is called on the WebView before each load.
     */
    override fun loadUrl(url: String) {
        webView?.let {
            FS.trackWebView(it)
            it.loadUrl(url)
        }
        // Once a URL is requested, the contact support footer is shown in place of the more topics
        // footer.
        moreTopicsFooter?.visibility = View.GONE
        contactSupportFooter?.visibility = View.VISIBLE
    }

    /**
     * Called by the presenter when loading ends, to bring the back and forward items in line with
     * the history.
     */
    override fun finishLoading() {
        updateNavigationButtons(this)
    }

    override fun popBackStack() {
        parentFragmentManager.popBackStack()
    }

    /**
     * True only when a WebView exists and its current URL is neither null nor empty.
     */
    override fun hasLoadedUrl() = webView?.let { !TextUtils.isEmpty(it.url) } ?: false

    private fun postKeyboardAccessibilitySetup(view: View) {
        view.post {
            setupKeyboardAccessibility(this)
        }
    }

    companion object {

        /**
         * Returns the fixed tag WebPageFragment.
         */
        fun getTag(): String = String.format(Locale.ENGLISH, "WebPageFragment", 0)

        /**
         * Finds the activity's toolbar, its first ActionMenuView and that view's first child.
         * Pressing Enter on the child then moves focus into the WebView. Returns early when there
         * is no toolbar.
         */
        private fun setupKeyboardAccessibility(fragment: WebPageFragment) {
            val toolbar = fragment.activity?.findViewById<Toolbar>(R.id.toolbar) ?: return

            val actionMenuView = toolbar.children
                .filterIsInstance<ActionMenuView>()
                .first()
            val firstMenuItem = actionMenuView.children.first()

            AccessibilityUtil.setupKeyboardAccessibility(
                firstMenuItem,
                onEnter = { _ ->
                    fragment.webView?.requestFocus()
                    true
                }
            )
        }

        /**
         * Enables back and forward from the WebView history and sets each icon's alpha to 255 when
         * the item is enabled or 127 when it is disabled. For example, a first page with no
         * history gets both icons at 127. Without a WebView, the enabled state stays as it was but
         * the alpha still follows it.
         */
        private fun updateNavigationButtons(fragment: WebPageFragment) {
            fragment.webView?.let { webView ->
                val canGoBack = webView.canGoBack()
                fragment.goBackMenuItem?.isEnabled = canGoBack
            }

            // Dim the icon while the item is disabled
            fragment.goBackMenuItem?.icon?.let { icon ->
                icon.alpha = if (fragment.goBackMenuItem?.isEnabled == true) 255 else 127
            }

            fragment.webView?.let { webView ->
                val canGoForward = webView.canGoForward()
                fragment.goForwardMenuItem?.isEnabled = canGoForward
            }

            // The forward icon follows the same dimming rule as the back icon.
            fragment.goForwardMenuItem?.icon?.let { icon ->
                icon.alpha = if (fragment.goForwardMenuItem?.isEnabled == true) 255 else 127
            }
        }
    }
}
