package co.lorbemex.android.screens

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetStartOptions
import co.lorbemex.android.activity.UjetActivity
import co.lorbemex.android.activity.incomingcall.UjetScheduleTimePickerActivity
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputFragment
import co.lorbemex.android.app.call.regionCode.Country
import co.lorbemex.android.app.call.regionCode.RegionCodeFragment
import co.lorbemex.android.app.call.scheduled.call.UjetScheduledCallActivity
import co.lorbemex.android.app.channel.ChannelFragment
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.app.error.AlertDialogFragment
import co.lorbemex.android.app.error.ConnectivityDialogFragment
import co.lorbemex.android.app.error.ResizeTextDialogFragment
import co.lorbemex.android.app.survey.UjetSurveyActivity
import co.lorbemex.android.clean.presentation.email.EmailFragment
import co.lorbemex.android.clean.presentation.entry.EntryFragment
import co.lorbemex.android.clean.presentation.language.LanguageFragment
import co.lorbemex.android.clean.presentation.menu.MenuFragment
import co.lorbemex.android.clean.presentation.webpage.WebPageFragment
import co.lorbemex.android.clean.domain.enduser.usecase.SaveUserPreferredLanguage
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.executeImmediate
import co.lorbemex.android.core.SigningApplication
import co.lorbemex.android.data.RateRepository
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.service.UjetBinder
import co.lorbemex.android.service.UjetCallService
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.ui.picker.Picker
import co.lorbemex.android.ui.picker.PickerSettings
import java.time.Duration
import java.util.Locale
import localserver.support.SupportServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowWebView

/**
 * The library's screens, from Ujet.start against the local support server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningApplication::class)
class SupportScreensTest {
    private val app = RuntimeEnvironment.getApplication() as SigningApplication
    private val server = SupportServer.shared

    @Before
    fun initLibrary() {
        System.setProperty(Configuration.BASE_URL_PROPERTY, server.baseUrl)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-5")
        // The device has a WebView: without one every support screen closes the library.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
        Ujet.init(app, UjetOption.Builder().setDefaultLanguage("en").build())
        // What earlier tests left in the library's singletons: a chosen language, a session, a rating due.
        Injection.provideLocalRepository(app).apply {
            clearSessionData()
            rateRepository.preferences.edit().clear().commit()
        }
        Injection.provideUseCaseHandler().executeImmediate(
            SaveUserPreferredLanguage(Injection.provideEndUserRepository(app)), SaveUserPreferredLanguage.RequestValues(null))
        Locale.setDefault(Locale.ENGLISH)
    }

    private fun waitUntil(timeoutMillis: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue("timed out", condition())
    }

    private fun start(options: UjetStartOptions = UjetStartOptions.Builder().build()): UjetActivity {
        Ujet.start(options)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(UjetActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(UjetActivity::class.java, intent).setup().get()
    }

    private inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
        supportFragmentManager.fragments.lastOrNull { it is T && it.isResumed } as T?

    private inline fun <reified T : Fragment> FragmentActivity.awaitShown(): T {
        waitUntil { shown<T>()?.view != null }
        return shown()!!
    }

    private fun ListView.texts(): List<String> =
        (0 until (adapter?.count ?: 0)).map { adapter.getItem(it).toString() }

    private fun ListView.click(text: String) {
        val position = texts().indexOf(text)
        assertTrue("$text in ${texts()}", position >= 0)
        performItemClick(null, position, position.toLong())
    }

    private fun View.descendantTexts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).descendantTexts() }
        else -> emptyList()
    }

    /** From the entry screen down the menu tree to the channels of the leaf at [path]. */
    private fun openChannels(activity: UjetActivity, vararg path: String): ListView {
        val entry = activity.awaitShown<EntryFragment>()
        waitUntil { entry.requireView().findViewById<TextView>(R.id.company_name).text == "Bravaro Support" }
        entry.requireView().findViewById<View>(R.id.next_button).performClick()
        var menu: MenuFragment? = null
        for (name in path) {
            waitUntil { activity.shown<MenuFragment>().let { it != null && it !== menu && it.view != null } }
            menu = activity.shown<MenuFragment>()!!
            val list = menu.requireView().findViewById<ListView>(R.id.menu_list)
            waitUntil { name in list.texts() }
            list.click(name)
        }
        return activity.awaitShown<ChannelFragment>().requireView().findViewById(R.id.channel_list)
    }

    /** Picks [country] in the region code screen the phone number screen opens; returns the phone screen's view. */
    private fun chooseRegion(activity: FragmentActivity, country: String): View {
        activity.awaitShown<PhoneNumberInputFragment>().requireView().findViewById<View>(R.id.calling_code).performClick()
        val regions = activity.awaitShown<RegionCodeFragment>()
        regions.requireView().findViewById<EditText>(R.id.country_search).setText(country)
        val list = regions.requireView().findViewById<ListView>(R.id.country_list_view)
        waitUntil { (0 until list.adapter.count).any { (list.adapter.getItem(it) as Country).name == country } }
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Country).name == country }
        list.performItemClick(null, position, position.toLong())
        return activity.awaitShown<PhoneNumberInputFragment>().requireView()
    }

    @Test
    fun entryShowsTheCompanyThenTheMenuTreeLeadsToAMenusChannels() {
        val activity = start()
        val channels = openChannels(activity, "Cards", "New card")
        waitUntil { channels.texts() == listOf(app.getString(R.string.ujet_channel_chat)) }

        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        val root = activity.awaitShown<MenuFragment>().requireView().findViewById<ListView>(R.id.menu_list)
        waitUntil { root.texts() == listOf("Cards", "Account") }
    }

    @Test
    fun chosenLanguageIsSavedAndTheScreensFollowIt() {
        val activity = start()
        val entry = activity.awaitShown<EntryFragment>()
        waitUntil { entry.requireView().findViewById<View>(R.id.next_button).isEnabled }
        entry.openLanguageScreen()
        val language = activity.awaitShown<LanguageFragment>()
        val picker = language.requireView().findViewById<Picker>(R.id.picker)
        waitUntil { picker.texts().size == 3 }
        assertTrue(picker.texts().containsAll(listOf("English", "Español", "Français")))

        picker.click("Español")
        language.requireView().findViewById<View>(R.id.next_button).performClick()
        waitUntil { Injection.provideLocalRepository(app).userPreferredLanguage == "es" }

        // The screen starts again in the chosen language: the menus come in Spanish.
        val restart = generateSequence { shadowOf(app).nextStartedActivity }.last { it.component?.className == UjetActivity::class.java.name }
        val restarted = Robolectric.buildActivity(UjetActivity::class.java, restart).setup().get()
        val entry2 = restarted.awaitShown<EntryFragment>()
        waitUntil { entry2.requireView().findViewById<View>(R.id.next_button).isEnabled }
        entry2.requireView().findViewById<View>(R.id.next_button).performClick()
        val menus = restarted.awaitShown<MenuFragment>().requireView().findViewById<ListView>(R.id.menu_list)
        waitUntil { menus.texts() == listOf("Tarjetas", "Cuenta") }
    }

    @Test
    fun phoneNumberIsFormattedForTheChosenRegionAndAnInvalidOneIsRefused() {
        val activity = start()
        activity.awaitShown<EntryFragment>()
        activity.showPhoneNumberInput()
        val view = chooseRegion(activity, "United Kingdom")
        waitUntil { view.findViewById<TextView>(R.id.calling_code).text == "+44" }
        val number = view.findViewById<EditText>(R.id.phone_number)
        val call = view.findViewById<View>(R.id.call_button)
        number.setText("12")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(call.isEnabled)

        number.setText("7911 123-456")
        waitUntil { call.isEnabled }
        assertEquals("7911123456", number.text.toString())

        // The call is created on the server for that number, then the screen closes.
        call.performClick()
        waitUntil { server.requests.contains("POST in_app_ivr_calls") && activity.isFinishing }
    }

    @Test
    fun scheduledCallPicksAServerTimeSlotCreatesTheCallAndConfirmsIt() {
        openChannels(start(), "Cards", "Lost card")
        val picker = Robolectric.buildActivity(UjetScheduleTimePickerActivity::class.java).setup().get()
        val slots = picker.findViewById<Picker>(R.id.picker)
        waitUntil { slots.texts().isNotEmpty() && picker.findViewById<View>(R.id.next_button).isEnabled }
        slots.performItemClick(null, 1, 1)
        picker.findViewById<View>(R.id.next_button).performClick()

        val phone = chooseRegion(picker, "United States")
        phone.findViewById<EditText>(R.id.phone_number).setText("2025550123")
        waitUntil { phone.findViewById<View>(R.id.call_button).isEnabled }
        phone.findViewById<View>(R.id.call_button).performClick()

        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == UjetScheduledCallActivity::class.java.name }
        val call: Call = Injection.provideLocalRepository(app).call!!
        assertTrue(server.requests.contains("POST calls"))
        assertNotNull(call.scheduledTime)
        val confirm = Robolectric.buildActivity(UjetScheduledCallActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitUntil { confirm.supportFragmentManager.findFragmentByTag("ScheduleConfirmDialogFragment") != null }
    }

    @Test
    fun surveyQuestionsComeFromTheServerAndTheAnswersArePosted() {
        val repository = Injection.provideLocalRepository(app).rateRepository
        repository.setCall(Call().apply { id = 7 })
        val survey = Robolectric.buildActivity(UjetSurveyActivity::class.java).setup().get()
        val questions = survey.findViewById<ViewGroup>(R.id.survey_questions)
        waitUntil { questions.childCount == 4 }
        assertTrue(questions.descendantTexts().containsAll(listOf("How did we do?", "Great")))

        (questions.getChildAt(1) as ViewGroup).getChildAt(4).performClick()
        (questions.getChildAt(3) as EditText).setText("Thanks")
        survey.findViewById<View>(R.id.survey_submit).performClick()
        val signOff = survey.findViewById<TextView>(R.id.survey_sign_off)
        waitUntil { signOff.visibility == View.VISIBLE }
        assertEquals("Thank you!", signOff.text.toString())
    }

    @Test
    fun endedChatIsRatedAtTheNextStart() {
        val chat = Robolectric.buildService(UjetChatService::class.java, Intent().putExtra("menu_id", 12)).create().startCommand(0, 1).get()
        waitUntil { chat.chatManager.currentChat != null }
        chat.endCommunication()
        waitUntil { Injection.provideLocalRepository(app).rateRepository.preferences.getBoolean(RateRepository.KEY_SURVEY_UNANSWERED, false) }
        start()
        assertEquals(UjetSurveyActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun startWhileAChatRunsReopensTheChat() {
        val controller = Robolectric.buildService(UjetChatService::class.java, Intent().putExtra("menu_id", 12)).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UjetChatService::class.java), UjetBinder(controller.get()))
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, UjetChatService::class.java) }))
        val chat = controller.startCommand(0, 1).get()
        waitUntil { chat.chatManager.transport != null }
        // The chat screen opens with the chat; the user leaves it for the host app, which starts the library again.
        Robolectric.buildActivity(UjetChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().pause()
        start()
        assertEquals(UjetChatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun inAppCallChannelIsRoutedToTheCallService() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        val activity = start()
        val channels = openChannels(activity, "Cards", "Lost card")
        val call = app.getString(R.string.ujet_channel_voice_call)
        waitUntil { channels.texts() == listOf(call) }
        channels.click(call)
        waitUntil { activity.isFinishing }
        val service = shadowOf(app).nextStartedService
        assertEquals(UjetCallService::class.java.name, service.component!!.className)
        assertEquals("recording_permission_not_asked", service.getStringExtra("recording_permission"))
        waitUntil { server.requests.contains("GET menus/11/wait_times") }
    }

    @Test
    fun deepLinkOfAnInAppIvrCallSignsItsNonceAndOpensTheIvrScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("com.bravaro://support?call_id=42&nonce=abc"))
        val activity = Robolectric.buildActivity(UjetActivity::class.java, link).setup().get()
        val authenticator = Injection.provideAuthenticator(app)
        assertEquals("abc", authenticator.nonce)
        assertEquals(42, authenticator.callId)
        waitUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == UjetInAppIvrActivity::class.java.name }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun webPageLoadsAndItsLinkIsCopiedAndShared() {
        val activity = start()
        activity.awaitShown<EntryFragment>()
        activity.openWebPage()
        val page = activity.awaitShown<WebPageFragment>()
        val webView = page.requireView().findViewById<WebView>(R.id.web_view)
        waitUntil { webView.url?.endsWith("pages/help") == true }

        page.copyUrl()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals(webView.url, clip.toString())
        page.shareLink()
        val chooser = shadowOf(app).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(webView.url, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun emailFormIsSentToTheServer() {
        val activity = start()
        val channels = openChannels(activity, "Cards", "Write to us")
        val email = app.getString(R.string.ujet_channel_email)
        waitUntil { channels.texts() == listOf(email) }
        channels.click(email)

        val form = activity.awaitShown<EmailFragment>().requireView()
        form.findViewById<EditText>(R.id.email_from).setText("ana@example.com")
        form.findViewById<EditText>(R.id.email_message).setText("My card is lost")
        form.findViewById<View>(R.id.next_button).performClick()
        waitUntil { activity.isFinishing }
        val sent = server.emails.last()
        assertEquals("ana@example.com", sent.getString("email"))
        assertEquals("My card is lost", sent.getString("message"))
        assertEquals("help@bravaro.example", sent.getString("to"))
    }

    @Test
    fun phoneVoicemailAndLinkChannelsGoWhereTheRouterSendsThem() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
        val phoneCall = app.getString(R.string.ujet_channel_pstn_call)
        var activity = start()
        openChannels(activity, "Cards", "Call us").let { waitUntil { it.texts() == listOf(phoneCall) }; it.click(phoneCall) }
        val phone = activity.awaitShown<PhoneNumberInputFragment>().requireView()
        assertEquals("+15550123", phone.findViewById<TextView>(R.id.support_phone).text.toString())

        val voicemail = app.getString(R.string.ujet_channel_voicemail)
        activity = start()
        openChannels(activity, "Cards", "Leave a message").let { waitUntil { it.texts() == listOf(voicemail) }; it.click(voicemail) }
        waitUntil { activity.isFinishing }
        val service = generateSequence { shadowOf(app).nextStartedService }.last()
        assertEquals(UjetCallService::class.java.name, service.component!!.className)

        val links = app.getString(R.string.ujet_channel_external_deflection_links)
        activity = start()
        openChannels(activity, "Cards", "Links").let { waitUntil { it.texts() == listOf(links) }; it.click(links) }
        waitUntil { generateSequence { shadowOf(app).nextStartedActivity }.any { it.action == Intent.ACTION_VIEW && it.dataString!!.endsWith("pages/cards") } }
    }

    @Test
    fun alertConnectivityAndResizeTextDialogsShowAndReturnTheirResult() {
        val activity = start()
        val manager = activity.supportFragmentManager
        var result: Bundle? = null
        manager.setFragmentResultListener("alert", activity) { _, bundle -> result = bundle }

        AlertDialogFragment.newInstance("alert", 3, "Card blocked", true).show(manager, "alert")
        shadowOf(Looper.getMainLooper()).idle()
        val alert = (manager.findFragmentByTag("alert") as DialogFragment).requireDialog()
        assertEquals("Card blocked", alert.findViewById<TextView>(R.id.description).text.toString())
        alert.findViewById<View>(R.id.confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, result!!.getInt("request_code"))
        assertEquals(Activity.RESULT_OK, result!!.getInt("result_code"))
        assertTrue(manager.findFragmentByTag("alert") == null)

        var dismissed = false
        ConnectivityDialogFragment().apply { arguments = Bundle(); setOnDismissListener { dismissed = true } }
            .show(manager, ConnectivityDialogFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val connectivity = (manager.findFragmentByTag(ConnectivityDialogFragment.TAG) as DialogFragment).requireDialog()
        assertEquals(app.getString(R.string.ujet_call_network_connection_lost),
            connectivity.findViewById<TextView>(R.id.description).text.toString())
        connectivity.findViewById<View>(R.id.confirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dismissed)

        ResizeTextDialogFragment().apply { arguments = bundleOf(ResizeTextDialogFragment.ARGS_DIALOG_MESSAGE to "Support") }
            .show(manager, ResizeTextDialogFragment.TAG)
        shadowOf(Looper.getMainLooper()).idle()
        val resize = (manager.findFragmentByTag(ResizeTextDialogFragment.TAG) as DialogFragment).requireDialog()
        assertEquals("Support", resize.findViewById<TextView>(R.id.description).text.toString())
        assertEquals(View.VISIBLE, resize.findViewById<View>(R.id.divider_top).visibility)
    }

    @Test
    fun eventSentWhileTheCompanyLoadsGoesOutWithTheCompanyOnceLoaded() {
        val value = "held-${System.nanoTime()}"
        val events = Injection.provideDeflectedEventManager(app) // the device holds no company yet
        events.sendCallbackEvent("callback", value)
        var fetched = false
        Injection.provideUseCaseHandler().executeImmediate(
            GetCompany(Injection.provideCompanyRepository(app)), GetCompany.RequestValues(false)) { fetched = true }
        waitUntil { fetched }
        events.refreshData()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil { server.deflectedEvents.any { it.optString("event_value") == value } }
    }

    @Test
    fun pickerTakesNewItemsWithNoneSelected() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = Picker(activity, null)
        activity.setContentView(picker)
        picker.setSettings(PickerSettings.Builder().withItems(listOf("9:00", "9:30"), 1).build(), null)
        shadowOf(Looper.getMainLooper()).idle()
        picker.setSettings(PickerSettings.Builder().withItems(listOf("10:00", "10:30", "11:00"), -1).build(), null)
        picker.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        picker.layout(0, 0, 480, 800)
        val rows = (0 until picker.childCount).map { picker.getChildAt(it) as TextView }
        assertEquals(listOf("10:00", "10:30", "11:00"), rows.map { it.text.toString() })
        assertTrue(rows.all { it.currentTextColor == app.getColor(android.R.color.darker_gray) })
    }

    private fun Picker.texts(): List<String> = (0 until (adapter?.count ?: 0)).map { adapter.getItem(it).toString() }

    private fun Picker.click(text: String) {
        val position = texts().indexOf(text)
        performItemClick(null, position, position.toLong())
    }

    @Suppress("unused")
    private fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
}
