package co.lorbemex.android.chat

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.webkit.MimeTypeMap
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.lorbemex.android.R
import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetOption
import co.lorbemex.android.app.chat.ChatFragment
import co.lorbemex.android.app.chat.UjetChatActivity
import co.lorbemex.android.app.chat.viewholders.BaseChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.ContentCardsChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.EndUserChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentDocumentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentPhotosChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.VirtualAgentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.WebFormChatMessageViewHolder
import co.lorbemex.android.core.SigningApplication
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.service.UjetBinder
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.smartaction.manager.SmartActionManager
import co.lorbemex.android.smartaction.ui.host.SmartActionActivity
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.Button
import co.lorbemex.android.UjetWebFormCallback
import co.lorbemex.android.UjetWebFormListener
import co.lorbemex.android.commons.domain.chat.message.EndUserChatMessage
import co.lorbemex.android.internal.UjetInternal
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.File
import java.time.Duration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import localserver.support.SupportServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

/**
 * The chat screen on a chat the chat service runs against the local support server and its chat transport.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SigningApplication::class)
class ChatScreenTest {
    private val app = RuntimeEnvironment.getApplication() as SigningApplication
    private val server = SupportServer.shared
    private lateinit var service: UjetChatService
    private lateinit var activity: UjetChatActivity
    private lateinit var fragment: ChatFragment
    private val chatId: Int get() = service.chatManager.currentChat!!.id

    private val menuId = 12

    @Before
    fun openChat() {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.android.webview" })
        System.setProperty(Configuration.BASE_URL_PROPERTY, server.baseUrl)
        Ujet.init(app, UjetOption.Builder().build())
        // What the channel router does for a chat channel: start the chat service for the menu, then the screen.
        val start = Intent(app, UjetChatService::class.java).putExtra("menu_id", menuId)
        service = Robolectric.buildService(UjetChatService::class.java, start).create().startCommand(0, 1).get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, UjetChatService::class.java), UjetBinder(service))
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { service = ComponentName(app, UjetChatService::class.java) }))
        waitUntil { service.chatManager.transport != null }
        UjetChatActivity.startChat(app)
        activity = Robolectric.buildActivity(UjetChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        fragment = activity.supportFragmentManager.findFragmentByTag("ChatFragment") as ChatFragment
        waitUntil { fragment.chatPresenter != null }
    }

    @After
    fun closeChat() {
        service.chatManager.transport?.leave()
        System.clearProperty(Configuration.BASE_URL_PROPERTY)
    }

    private fun waitUntil(timeoutMillis: Long = 8000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("Timed out")
            Thread.sleep(20)
        }
    }

    private fun agentSays(identity: String, content: JSONObject) = server.agentSays(chatId, identity, content)

    private val messages get() = service.chatMessageManager.chatMessages

    /** The row of the message at [index], created and bound as the list does. */
    private fun row(index: Int): BaseChatMessageViewHolder {
        val adapter = fragment.chatAdapter!!
        val list = fragment.messageRecyclerView!!
        return adapter.onCreateViewHolder(list, adapter.getItemViewType(index)).also { adapter.onBindViewHolder(it, index) }
    }

    private fun input(): EditText = activity.findViewById(R.id.message_edit_text)

    private fun pressEnter(text: String) {
        input().setText(text)
        input().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }

    /** What the app said in the chat, through its transport. */
    private fun endUserSaid(): List<JSONObject> = server.transcript(chatId).filter { it.getString("memberIdentity") == "end_user" }
        .map { it.getJSONObject("content") }

    private fun <T> rowsOf(type: Class<T>): List<T> = messages.indices.map { row(it) }.filterIsInstance(type)

    private fun said(key: String, value: Any) = endUserSaid().any { it.opt(key) == value }

    @Test
    fun typedMessageIsSentAndShowsAsSent() {
        pressEnter("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(endUserSaid().none { it.optString("type") == "text" })

        pressEnter("Hello")
        waitUntil { messages.any { it is EndUserChatMessage && it.message == "Hello" } }
        assertTrue(said("content", "Hello"))
        val row = rowsOf(EndUserChatMessageViewHolder::class.java).single()
        assertEquals("Hello", row.itemView.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.GONE, row.itemView.findViewById<View>(R.id.resend_button).visibility)
    }

    @Test
    fun agentMessagesShowInTheirOwnRows() {
        agentSays("user-1", JSONObject().put("type", "text").put("content", "Hi there"))
        agentSays("user-1", JSONObject().put("type", "markdown").put("content", "**Bold** news in 2 days"))
        agentSays("virtual_agent-1", JSONObject().put("type", "text").put("content", "I am a bot"))
        agentSays("user-1", JSONObject().put("type", "photo").put("media_id", server.agentMedia("receipt.png", ByteArray(64) { it.toByte() })))
        agentSays("user-1", JSONObject().put("type", "document").put("media_id", server.agentMedia("terms.pdf", "%PDF-1.4".toByteArray())))
        waitUntil { messages.size >= 5 }

        val texts = rowsOf(HumanAgentChatMessageViewHolder::class.java).map { it.itemView.findViewById<TextView>(R.id.message).text }
        assertEquals("Hi there", texts[0].toString())
        val markdown = texts[1] as Spanned
        assertEquals("Bold news in 2 days", markdown.toString().trim())
        assertTrue(markdown.getSpans(0, markdown.length, StyleSpan::class.java).isNotEmpty())
        assertEquals("I am a bot", rowsOf(VirtualAgentChatMessageViewHolder::class.java).single()
            .itemView.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(1, rowsOf(HumanAgentPhotosChatMessageViewHolder::class.java).size)
        val document = rowsOf(HumanAgentDocumentChatMessageViewHolder::class.java).single()
        assertEquals("terms.pdf", document.itemView.findViewById<TextView>(R.id.file_name).text.toString())
    }

    @Test
    fun receivedFileDownloadsAndOpens() {
        agentSays("user-1", JSONObject().put("type", "document").put("media_id", server.agentMedia("terms.pdf", "%PDF-1.4".toByteArray())))
        waitUntil { messages.isNotEmpty() }
        // A device that has a PDF viewer.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val viewer = ComponentName("viewer.app", "viewer.app.PdfActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("application/pdf")
        })
        val document = rowsOf(HumanAgentDocumentChatMessageViewHolder::class.java).single()
        document.itemView.findViewById<View>(R.id.document_container).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        val file = File(app.cacheDir, "ujetFileAttachmentsCache/terms.pdf")
        assertEquals("%PDF-1.4", file.readText())
        assertEquals("application/pdf", opened.type)
    }

    @Test
    fun quickRepliesAndContentCardButtonsSendTheirReply() {
        val yes = JSONArray().put(JSONObject().put("action", "quick_reply").put("title", "Yes"))
        agentSays("virtual_agent-1", JSONObject().put("type", "inline_button").put("title", "Pick one").put("buttons",
            JSONArray().put(JSONObject().put("action", "quick_reply").put("title", "Maybe"))))
        waitUntil { messages.isNotEmpty() }
        (rowsOf(VirtualAgentChatMessageViewHolder::class.java).single().itemView as ViewGroup).descendants()
            .filterIsInstance<Button>().single { it.text == "Maybe" }.performClick()
        waitUntil { said("content", "Maybe") }

        agentSays("virtual_agent-1", JSONObject().put("type", "sticky_button").put("title", "Sure?").put("buttons", yes))
        waitUntil { messages.any { it is co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage } }
        activity.findViewById<ViewGroup>(R.id.quick_reply_list_view).children().filterIsInstance<Button>()
            .single { it.text == "Yes" }.performClick()
        waitUntil { said("content", "Yes") }

        agentSays("user-1", JSONObject().put("type", "content_card").put("cards", JSONArray().put(JSONObject().put("title", "Plan A")
            .put("buttons", JSONArray().put(JSONObject().put("title", "Choose A").put("auto_reply", true))))))
        waitUntil { rowsOf(ContentCardsChatMessageViewHolder::class.java).isNotEmpty() }
        val card = rowsOf(ContentCardsChatMessageViewHolder::class.java).single().itemView as ViewGroup
        card.descendants().filterIsInstance<Button>().single { it.text == "Choose A" }.performClick()
        waitUntil { said("content", "Choose A") }
    }

    @Test
    fun webFormOpensInTheBottomSheet() {
        val formUrl = server.baseUrl + "forms/address"
        UjetInternal.setUjetWebFormListener(object : UjetWebFormListener {
            override fun ujetWebFormDidReceive(event: Map<String, Any>, callback: UjetWebFormCallback) {
                if (event["external_form_id"] == "address") callback.onEvent(mapOf("type" to "form_url", "data" to mapOf("url" to formUrl)))
            }
        })
        agentSays("user-1", JSONObject().put("type", "form").put("signature", "s1")
            .put("form", JSONObject().put("title", "Your address").put("external_form_id", "address")))
        waitUntil { messages.isNotEmpty() }
        rowsOf(WebFormChatMessageViewHolder::class.java).single().itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, fragment.bottomSheetBehavior!!.state)
        assertEquals(formUrl, shadowOf(activity.findViewById<android.webkit.WebView>(R.id.web_form_web_view)).lastLoadedUrl)
    }

    @Test
    fun transcriptDownloadsAndChatEndsAfterConfirming() {
        agentSays("user-1", JSONObject().put("type", "text").put("content", "Anything else?"))
        waitUntil { messages.isNotEmpty() }
        service.transcriptAvailable = true
        fragment.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.ujet_menu_item_more_options))
        assertTrue(fragment.bottomSheetContainer!!.visibility == View.VISIBLE)
        activity.findViewById<View>(R.id.download_transcript_container).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.ujet_chat_transcript_downloaded) }
        assertTrue(app.cacheDir.listFiles()!!.single { it.name.startsWith("Chat Transcript") }.readText().contains("Anything else?"))

        fragment.onOptionsItemSelected(org.robolectric.fakes.RoboMenuItem(R.id.ujet_menu_item_more_options))
        activity.findViewById<View>(R.id.chat_ended_button).performClick()
        val dialog = fragment.childFragmentManager.findFragmentByTag("EndChatConfirmationDialog") as androidx.fragment.app.DialogFragment
        assertTrue(service.chatManager.currentChat != null)
        (dialog.dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { service.chatManager.currentChat == null }
        assertTrue(service.transcriptAvailable)
    }

    @Test
    fun typingPreviewAndHeaderStatus() {
        val status = activity.findViewById<TextView>(R.id.status_text)
        assertEquals(app.getString(R.string.ujet_chat_status_queued), status.text.toString().trim())

        agentSays("user-1", JSONObject().put("type", "noti").put("event", "transferStarted")
            .put("agent", JSONObject().put("id", 7).put("display_name", "Sam")))
        waitUntil { messages.isNotEmpty() }
        waitUntil { status.text.toString().trim() == "Transferring you to Sam" }

        // The agent's message makes the chat assigned; the next poll brings that in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        waitUntil { service.chatManager.currentChat?.status == co.lorbemex.android.data.constant.ChatStatus.Assigned }
        agentSays("user-7", JSONObject().put("type", "noti").put("event", "transferAccepted")
            .put("to_agent", JSONObject().put("id", 7).put("display_name", "Sam")))
        waitUntil { status.text.toString().trim() == "Sam" }
        input().setText("Can you")
        waitUntil { said("type", "typing") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        waitUntil { said("chat_preview", "Can you") }
        input().setText("")
        waitUntil { endUserSaid().any { it.optString("type") == "typing" && !it.getBoolean("is_typing") } }
    }

    @Test
    fun photoFromTheActionsSheetIsUploadedAndShows() {
        // The library keeps one store for the whole run: no smart action of an earlier test is still going on.
        co.lorbemex.android.internal.Injection.provideLocalRepository(app).clearOngoingSmartAction()
        activity.findViewById<View>(R.id.chat_actions_menu_button).performClick()
        assertEquals(View.VISIBLE, fragment.bottomSheetContainer!!.visibility)
        activity.findViewById<View>(R.id.select_photo_from_library_container).performClick()
        var started: Intent? = null
        waitUntil {
            started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == SmartActionActivity::class.java.name }
            started != null
        }
        val screen = Robolectric.buildActivity(SmartActionActivity::class.java, started).setup().get()
        var pick: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil {
            pick = shadowOf(screen).nextStartedActivityForResult
            pick != null
        }
        val photo = File(app.filesDir, "sent.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(screen).receiveResult(pick!!.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        var selected: androidx.fragment.app.DialogFragment? = null
        waitUntil {
            selected = screen.supportFragmentManager.findFragmentByTag("PhotoSelectedDialogFragment") as androidx.fragment.app.DialogFragment?
            selected?.dialog?.isShowing == true
        }
        waitUntil { SmartActionManager.getSelectedMedia().size == 1 }
        selected!!.onResume()
        selected!!.dialog!!.findViewById<View>(R.id.send).performClick()
        waitUntil { server.requests.contains("POST chats/$chatId/photos") }
        // It comes back through the chat transport and shows in the list as the user's photo.
        waitUntil { messages.indices.any { row(it) is co.lorbemex.android.app.chat.viewholders.EndUserPhotoChatMessageViewHolder } }
        // The sent photo closes the sheet it was chosen from.
        assertEquals(View.GONE, fragment.bottomSheetContainer!!.visibility)
    }

    private fun ViewGroup.children(): List<View> = (0 until childCount).map { getChildAt(it) }

    private fun ViewGroup.descendants(): List<View> = children().flatMap { if (it is ViewGroup) listOf(it) + it.descendants() else listOf(it) }
}
