/*
 * Bridges the SDK behind the Ujet class to React Native, so that JavaScript calls configure it,
 * start sessions, query its status and pass it push payloads. The module registers itself as the
 * SDK's event and error listener and forwards both to JavaScript as device events. Configuration
 * builds up in one shared UjetOption.Builder, which setGlobalOptions, setGlobalTheme and
 * setLogLevel each extend and then rebuild into Ujet.setOptions. Tokens come back from JavaScript
 * through notifySignPayloadResult, which hands them to callbacks that outside code stores in the
 * companion object.
 */
package com.bravaro.ujet

import android.content.Context

import co.lorbemex.android.Ujet
import co.lorbemex.android.UjetCustomData
import co.lorbemex.android.UjetErrorListener
import co.lorbemex.android.UjetEventListener
import co.lorbemex.android.UjetEventType
import co.lorbemex.android.UjetOption
import co.lorbemex.android.UjetPreferredChannel
import co.lorbemex.android.UjetStartOptions
import co.lorbemex.android.UjetStatus
import co.lorbemex.android.UjetTokenCallback
import co.lorbemex.android.modulemanager.ModuleManager
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.modulemanager.common.ui.domain.AgentMessageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.BorderStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatActionsMenuStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatHeaderStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatInputBarStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatInputFieldStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatStyles
import co.lorbemex.android.modulemanager.common.ui.domain.ConsumerMessageStyle
import co.lorbemex.android.modulemanager.common.ui.domain.DividerStyle
import co.lorbemex.android.modulemanager.common.ui.domain.EndButtonStyle
import co.lorbemex.android.modulemanager.common.ui.domain.FontStyle
import co.lorbemex.android.modulemanager.common.ui.domain.IconStyle
import co.lorbemex.android.modulemanager.common.ui.domain.SendButtonStyle

import com.bravaro.ImageResourceIds
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

import java.util.HashMap

class UJETModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext),
  UjetEventListener, UjetErrorListener {
  /**
   * Running count of JavaScript listeners, raised by addListener and lowered by removeListeners.
   */
  private var listenerCount = 0
  /**
   * Shared by setGlobalOptions, setGlobalTheme and setLogLevel, so each call keeps what earlier
   * calls set. initialize uses its own fresh builder, so the chat styles set there are not part of
   * this builder's later builds.
   */
  private var optionBuilder = UjetOption.Builder()

  /**
   * Reused by every start call and never reset here, so a setting from an earlier start stays in
   * the builder when a later call omits that key.
   */
  private val startOptionsBuilder = UjetStartOptions.Builder()

  /**
   * Kept in the companion object, so all module instances share these callbacks;
   * notifySignPayloadResult picks one by its type field.
   */
  companion object {
    private var authTokenCallback: UjetTokenCallback? = null
    private var customDataCallback: UjetTokenCallback? = null

    fun setAuthTokenCallback(callback: UjetTokenCallback?) {
      authTokenCallback = callback
    }

    fun setCustomDataCallback(callback: UjetTokenCallback?) {
      customDataCallback = callback
    }
  }

  /**
   * Copies only Boolean, Int, Double and String values and drops any other type, such as a Long or
   * a nested map; a null map yields an empty one. Example: {a=1, b=2L} becomes {a: 1}.
   */
  private fun convertHashMapToWritableMap(hashMap: HashMap<String, Any>?): WritableMap {
    val writableMap = Arguments.createMap()
    hashMap?.forEach { (key, value) ->
      when (value) {
        is Boolean -> writableMap.putBoolean(key, value)
        is Int -> writableMap.putInt(key, value)
        is Double -> writableMap.putDouble(key, value)
        is String -> writableMap.putString(key, value)
      }
    }

    return writableMap
  }

  /**
   * Expects each top-level key to map to an object with label, type and value, all read as
   * strings, and skips entries whose object is null. A missing label becomes an empty string and a
   * missing type becomes string.
   */
  private fun getCustomData(customDataMap: ReadableMap): UjetCustomData {
    val data = UjetCustomData()
    val itr = customDataMap.keySetIterator()
    while (itr.hasNextKey()) {
      val key = itr.nextKey()
      val customSection = customDataMap.getMap(key)
      if (customSection != null) {
        val label = customSection.getString("label") ?: ""
        val type = customSection.getString("type") ?: "string"
        // Example: type number with value "42" stores Int 42, and type Date with "1234" stores
        // Long 1234. A non-integer text such as "4.5" makes toInt throw NumberFormatException, and
        // a missing value becomes 0.
        val value: Any = when (type) {
          "number" -> {
            val v = customSection.getString("value")
            (v?.toInt() ?: 0)
          }
          "Date" -> {
            val v = customSection.getString("value")
            (v?.toLong() ?: 0L)
          }
          else -> {
            customSection.getString("value") ?: ""
          }
        }
        val section: HashMap<String, Any> = hashMapOf(
          "label" to label, "type" to type,
          "value" to value
        )
        data.putObject(key, section)
      }
    }
    return data
  }

  /**
   * Treats an empty string the same as a missing key, so callers skip the setter when the value is
   * "".
   */
  private fun ReadableMap.getNonEmptyString(key: String): String? {
    return getString(key)?.takeIf { it.isNotEmpty() }
  }

  @ReactMethod
  fun addListener(eventName: String) {
    listenerCount += 1;
  }

  @ReactMethod
  fun clearUserData() {
    Ujet.clearUserData()
  }

  @ReactMethod
  fun disconnect(promise: Promise) {
    // Resolves with null at once when no session is active; Ujet.disconnect is still called after
    // that, and its completion callback also calls resolve.
    if (Ujet.getStatus() == UjetStatus.None) {
      promise.resolve(null)
    }
    Ujet.disconnect {
      promise.resolve(null)
    }
  }

  override fun getName(): String {
    return "UJETModule"
  }

  @ReactMethod
  fun getStatus(promise: Promise) {
    val status = Ujet.getStatus()
    // Maps InChat to chat, InPstnCall to pstn-call and InVoiceCall to voip-call; every other
    // status, None included, stays none.
    var result = "none";
    when (status) {
      UjetStatus.InChat -> {
        result = "chat"
      }
      UjetStatus.InPstnCall -> {
        result = "pstn-call"
      }
      UjetStatus.InVoiceCall -> {
        result = "voip-call"
      }
      else -> {}
    }
    promise.resolve(result)
  }

  @ReactMethod
  fun handlePushNotification(payload: ReadableMap, promise: Promise) {
    // Flattens the payload into string pairs for canHandlePush and leaves out keys whose value
    // reads as null; the promise resolves with canHandlePush's result.
    val p = mutableMapOf<String, String>()
    val itr = payload.keySetIterator()
    while (itr.hasNextKey()) {
      val key = itr.nextKey()
      val value = payload.getString(key)
      value?.let { p[key] = it }
    }
    promise.resolve(Ujet.canHandlePush(p))
  }

  @ReactMethod
  fun initialize(options: ReadableMap) {
    val context: Context = reactApplicationContext.applicationContext
    // Registers this module for SDK events and errors, which onEvent and onError then forward to
    // JavaScript.
    Ujet.setUjetEventNotificationListener(this)
    Ujet.setUjetErrorListener(this)

    // The chat styles below are fixed values: colors are passed as resource reference strings such
    // as @color/text_primary, and fonts by family name and size.
    val headerDivider = DividerStyle(null, 0)
    val headerFont = FontStyle("@color/text_secondary", null, "SourceSansPro-Regular", 14)
    val header = ChatHeaderStyle(
      "<b>I\u2019m AssistBot, your AI-powered agent!</b>\nJust so you know, we'll use information from this conversation to improve AssistBot.",
      headerFont, null, true, headerDivider
    )
    val endButtonFont = FontStyle("@color/white", null, "SourceSansPro-Regular", 14)
    val endButton = EndButtonStyle(null, endButtonFont)
    val agentMessageFont = FontStyle("@color/text_primary", null, "SourceSansPro-Regular", 16)
    val agentMessageIcon = IconStyle(false)
    val agentMessage = AgentMessageStyle("@color/agent_bubble_bg", "16.0", null, agentMessageFont, agentMessageIcon)
    val consumerMessageFont = FontStyle("@color/text_primary", null, "SourceSansPro-Regular", 16)
    val consumerMessageIcon = IconStyle(false)
    val consumerMessage =
      ConsumerMessageStyle("@color/user_bubble_bg", "16.0", null, consumerMessageFont, consumerMessageIcon)
    val actionsMenu = ChatActionsMenuStyle(IconStyle(true), IconStyle(false))
    val inputBarSecondIcon = IconStyle(false)
    val inputBarFirstIcon = IconStyle(false)
    // The send icon's resource id is passed in its string form.
    val sendButton = SendButtonStyle(true, ImageResourceIds.sendButtonIcon.toString())
    val inputFieldFont = FontStyle("@color/text_primary", null, "SourceSansPro-Regular", 16)
    val inputFieldBorder = BorderStyle("@color/agent_bubble_bg", 2)
    val inputField =
      ChatInputFieldStyle("16", "@color/action_primary", "Type message here", inputFieldFont, inputFieldBorder)
    val inputBar = ChatInputBarStyle(
      "@android:color/background_light", inputField, null, inputBarFirstIcon,
      inputBarSecondIcon, sendButton
    )
    val chatStyles = ChatStyles(
      null, header, endButton, null, null, agentMessage, consumerMessage, inputBar, actionsMenu,
      null, null, null
    )

    // Builds options from a fresh builder that holds only these styles and the INDIVIDUAL
    // quick-reply layout.
    Ujet.setOptions(
      UjetOption.Builder()
        .setUjetStylesOptions(
          UjetStylesOptions.Builder()
            .setChatQuickReplyButtonsStyle(UjetStylesOptions.Companion.QuickReplyButtonsStyle.INDIVIDUAL)
            .setChatStyles(chatStyles)
            .build()
        )
        .build()
    )
  }

  @ReactMethod
  fun notifySignPayloadResult(result: ReadableMap) {
    // Routes a token from JavaScript by type: authToken goes to the auth callback, customData goes
    // to the custom-data callback, and any other type is ignored.
    val error = result.getString("error")
    val token = result.getString("token")
    val type = result.getString("type")
    if (type == "authToken") {
      handleData(error, token, authTokenCallback)
    } else if (type == "customData") {
      handleData(error, token, customDataCallback)
    }
  }

  /**
   * Emits onAndroidError with the numeric code, then returns false to the SDK.
   */
  override fun onError(code: Int): Boolean {
    val event = Arguments.createMap().apply {
      putInt("errorCode", code)
    }

    sendEvent("onAndroidError", event)

    return false
  }

  /**
   * Forwards the event data as onSdkEvent after passing it through convertHashMapToWritableMap, so
   * values of unsupported types do not reach JavaScript.
   */
  override fun onEvent(
    eventType: UjetEventType?,
    eventData: HashMap<String, Any>?
  ) {
    val event = convertHashMapToWritableMap(eventData)

    sendEvent("onSdkEvent", event)
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    listenerCount -= count
  }

  @ReactMethod
  fun setGlobalOptions(options: ReadableMap) {
    // Collects the cobrowse key and URL for ModuleManager.configure; it stays empty when neither
    // option is given, and configure is still called.
    val imagesOverride = HashMap<String, String>()
    optionBuilder.apply {
      options.getNonEmptyString("fallbackPhoneNumber")?.also { fallbackPhoneNumber ->
        setFallbackPhoneNumber(fallbackPhoneNumber)
      }

      options.getNonEmptyString("preferredLanguage")?.also { language ->
        setDefaultLanguage(language)
      }

      if (options.hasKey("pstnFallbackSensitivity")) {
        setNetworkSensitivity(options.getDouble("pstnFallbackSensitivity"))
      }

      if (options.hasKey("showSingleChannel")) {
        setShowSingleChannelEnabled(options.getBoolean("showSingleChannel"))
      }

      // Inverted: an ignoreDarkMode of true turns dark mode off through setDarkModeEnabled(false).
      if (options.hasKey("ignoreDarkMode")) {
        setDarkModeEnabled(!options.getBoolean("ignoreDarkMode"))
      }

      if (options.hasKey("autoMinimizeCallWaiting")) {
        setAutoMinimizeCallView(options.getBoolean("autoMinimizeCallWaiting"))
      }

      // Also inverted: true disables the agent icon border.
      if (options.hasKey("agentImageWithoutBorderAndRounding")) {
        setShowAgentIconBorderEnabled(!options.getBoolean("agentImageWithoutBorderAndRounding"))
      }

      if (options.hasKey("hideMediaAttachmentInChat")) {
        setHideMediaAttachmentInChat(options.getBoolean("hideMediaAttachmentInChat"))
      }

      if (options.hasKey("blockChatTerminationByEndUser")) {
        setBlockChatTerminationByEndUser(options.getBoolean("blockChatTerminationByEndUser"))
      }

      if (options.hasKey("hideStatusBar")) {
        setHideStatusBar(options.getBoolean("hideStatusBar"))
      }

      if (options.hasKey("enableUncaughtExceptionHandler")) {
        setUncaughtExceptionHandlerEnabled(options.getBoolean("enableUncaughtExceptionHandler"))
      }

      if (options.hasKey("ignoreReadPhoneStatePermission")) {
        setIgnoreReadPhoneStatePermission(options.getBoolean("ignoreReadPhoneStatePermission"))
      }

      // Resolves the name to a drawable id in the app package. getIdentifier returns 0 when no
      // such drawable exists, and that 0 is passed on.
      options.getNonEmptyString("loadingSpinnerDrawableResName")?.also { loadingSpinnerDrawableResName ->
        val context: Context = reactApplicationContext.applicationContext
        setLoadingSpinnerDrawableRes(context.resources.getIdentifier(loadingSpinnerDrawableResName, "drawable", context.packageName))
      }

      options.getNonEmptyString("cobrowseKey")?.also { cobrowseKey ->
        setCobrowseLicenseKey(cobrowseKey)
        imagesOverride["COBROWSE_API_KEY"] = cobrowseKey
      }

      options.getNonEmptyString("cobrowseApi")?.also { api ->
        setCobrowseURL(api)
        imagesOverride["COBROWSE_CUSTOM_URL"] = api
      }
    }

    // Runs before setOptions on every call, with whatever cobrowse values this call supplied.
    ModuleManager.configure(imagesOverride)
    Ujet.setOptions(optionBuilder.build())
  }

  @ReactMethod
  fun setGlobalTheme(options: ReadableMap) {
    // A fresh styles builder is made on each call, so this replaces the styles on optionBuilder;
    // without customChatThemeJSON, the styles are built with no chat styles.
    val ujetStylesOptionsBuilder = UjetStylesOptions.Builder()

    if (options.hasKey("staticFontSizeInSupportPickerView")) {
      optionBuilder.setStaticFontSizeInPickerView(options.getBoolean("staticFontSizeInSupportPickerView"))
    }

    options.getNonEmptyString("customChatThemeJSON")?.also { json ->
      ujetStylesOptionsBuilder.setChatStyles(json)
    }

    optionBuilder.setUjetStylesOptions(ujetStylesOptionsBuilder.build())
    Ujet.setOptions(optionBuilder.build())
  }

  @ReactMethod
  fun setLogLevel(level: String) {
    // Unknown names such as "trace" keep the default 4. Matching ignores case, so "WARN" gives 5,
    // and both all and verbose give 2.
    var levelValue = 4 // INFO
    when (level.lowercase()) {
      "info" -> levelValue = 4
      "debug" -> levelValue = 3
      "error" -> levelValue = 6
      "warn" -> levelValue = 5
      "all" -> levelValue = 2
      "verbose" -> levelValue = 2
    }
    // Rebuilds from the shared builder, so options from setGlobalOptions and setGlobalTheme are
    // sent again along with the new level.
    optionBuilder.setLogLevel(levelValue)
    Ujet.setOptions(optionBuilder.build())
  }

  @ReactMethod
  fun start(options: ReadableMap) {
    startOptionsBuilder.apply {
      options.getNonEmptyString("menuKey")?.also { menuKey ->
        setMenuKey(menuKey)
      }

      // A non-empty ivrNumber turns IVR mode on and sets the number in the same step.
      options.getNonEmptyString("ivrNumber")?.also { ivrNumber ->
        setIvrMode(true).setIvrPhoneNumber(ivrNumber)
      }

      options.getMap("unsignedCustomData")?.also { unsignedCustomData ->
        setUnsignedCustomData(getCustomData(unsignedCustomData))
      }

      options.getNonEmptyString("ticketId")?.also { ticketId ->
        setTicketId(ticketId)
      }

      if (options.hasKey("skipSplashScreen")) {
        setSkipSplashEnabled(options.getBoolean("skipSplashScreen"))
      }

      // Matches without regard to case; any other value, such as email, passes null to
      // setPreferredChannel.
      options.getNonEmptyString("preferredChannel")?.also { channel ->
        val preferredChannel = when (channel.lowercase()) {
          "call" -> UjetPreferredChannel.UjetPreferredChannelCall
          "chat" -> UjetPreferredChannel.UjetPreferredChannelChat
          else -> null
        }

        setPreferredChannel(preferredChannel)
      }
    }

    Ujet.start(startOptionsBuilder.build())
  }

  /**
   * An empty or missing error counts as success and calls onToken even when token is null; any
   * other error calls onError. A null callback makes this do nothing.
   */
  private fun handleData(error: String?, token: String?, callback: UjetTokenCallback?) {
    if (error.isNullOrEmpty()) {
      callback?.onToken(token)
    } else {
      callback?.onError()
    }
  }

  /**
   * Emits through React Native's RCTDeviceEventEmitter, where JavaScript subscribers receive the
   * event by its name.
   */
  private fun sendEvent(eventName: String, params: WritableMap) {
    reactApplicationContext
      .getJSModule(
        DeviceEventManagerModule.RCTDeviceEventEmitter::class.java
      )
      .emit(eventName, params)
  }
}
