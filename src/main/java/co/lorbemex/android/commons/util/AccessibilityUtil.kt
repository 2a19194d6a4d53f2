/*
 * Makes Android views describe themselves better to accessibility services, through labels, roles,
 * headings, click actions, spoken announcements and key handling. Most public methods pass an
 * AccessibilityRequestType to updateAccessibilityInfo, which installs an
 * AccessibilityDelegateCompat on the view. The delegate applies the change each time the view's
 * node info is built, not at call time. Each install replaces any delegate set earlier on that
 * view, so only the latest request per view is applied. addChatUserRole builds a spoken summary
 * for a chat row and announces it once per adapter position, using a shared map that
 * clearAnnouncementMap resets.
 */
package co.lorbemex.android.commons.util

import android.content.Context
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import java.util.concurrent.TimeUnit

object AccessibilityUtil {

    /**
     * Mutable flags in a singleton, so every caller in the process shares one copy of each.
     */
    var isPsaActionClicked = false
    var isCountryCodeClicked = false
    var isBackButtonClicked = false
    var ignoreNextButtonFocus = false

    /**
     * Evaluates to 900, because converting milliseconds to milliseconds keeps the value.
     */
    val ACCESSIBILITY_WAIT_TIMER = TimeUnit.MILLISECONDS.toMillis(900)

    /**
     * Fixed English strings. BUTTON_ROLE and IMAGE_ROLE are the role descriptions applied below.
     */
    const val CUSTOM_PICKER_VIEW_ROLE = "picker item adjustable"
    const val CUSTOM_PICKER_VIEW_ACTION = "use two fingers to swipe up or down to adjust"
    const val BUTTON_ROLE = "Button"
    const val IMAGE_ROLE = "Image"

    /**
     * Holds adapter positions that have already been announced. Only true is ever stored, so
     * having a key is what counts.
     */
    private val announcementMap = HashMap<Int, Boolean>()

    /**
     * True only when the last character is '.', so "Hi." gives true while "Hi" and "" give false.
     */
    private fun messageEndsWithPeriod(message: String): Boolean {
        val isPeriodLengthValue = 1
        var isEnding = false
        if (
            message.isNotEmpty() &&
            message.length >= isPeriodLengthValue &&
            message.last() == '.'
        ) {
            isEnding = true
        }
        return isEnding
    }

    /**
     * Sets up the callback rather than running it now. The delegate calls super first so the
     * default node fields are filled in, then lets the callback adjust them on every node build.
     */
    private fun getAccessibilityInfo(
        view: View,
        accessibilityType: AccessibilityRequestType,
        callback: (host: View, info: AccessibilityNodeInfoCompat?, type: AccessibilityRequestType) -> Unit
    ) {
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                callback.invoke(host, info, accessibilityType)
            }
        })
    }

    private fun updateAccessibilityInfo(
        view: View,
        accessibilityType: AccessibilityRequestType,
        overrideText: String? = null
    ) {
        // The request type and overrideText are captured here and applied again on every later
        // node build.
        getAccessibilityInfo(view, accessibilityType) { host, info, type ->
            when (type) {
                AccessibilityRequestType.ADD_BUTTON_ROLE -> {
                    info?.setRoleDescription(BUTTON_ROLE)
                }

                AccessibilityRequestType.ADD_IMAGE_ROLE -> {
                    info?.setRoleDescription(IMAGE_ROLE)
                }

                AccessibilityRequestType.OVERRIDE_TEXT -> {
                    // A null or empty text leaves the text that super filled in.
                    if (!overrideText.isNullOrEmpty()) {
                        info?.setText(overrideText)
                    }
                }

                AccessibilityRequestType.IGNORE_ACTION -> {
                    // The text acts only as a switch: any non-empty value sets the role to
                    // "Button", not to that text.
                    if (!overrideText.isNullOrEmpty()) {
                        info?.setRoleDescription(BUTTON_ROLE)
                    }
                    info?.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                    info?.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK)
                    info?.setClickable(false)
                    // This changes the real view as well as the node, and it happens only when a
                    // node is built.
                    host.isClickable = false
                    info?.setLongClickable(false)
                }

                AccessibilityRequestType.ADD_ACTION -> {
                    if (!overrideText.isNullOrEmpty()) {
                        // As with IGNORE_ACTION, a non-empty text just turns on the "Button" role.
                        info?.setRoleDescription(BUTTON_ROLE)
                    }
                    info?.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                    info?.setClickable(true)
                    host.isClickable = true
                }

                AccessibilityRequestType.SET_VIEW_AS_HEADING -> {
                    info?.setHeading(true)
                }

                AccessibilityRequestType.CHANGE_CLICK_ACTION_LABEL -> {
                    // Adds ACTION_CLICK again with overrideText as its label. With a null text the
                    // action has no custom label.
                    info?.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            overrideText
                        )
                    )
                }


                AccessibilityRequestType.ADD_BUTTON_ROLE_TO_TOGGLE_BUTTON -> {
                    // The node's current text, such as the button label filled in by super,
                    // becomes its state description before the role and labelled click action are
                    // added.
                    info?.setStateDescription(info.text)
                    info?.setRoleDescription(BUTTON_ROLE)
                    info?.addAction(
                        AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            overrideText
                        )
                    )
                }

                AccessibilityRequestType.UPDATE_ROLE_DESCRIPTION -> {
                    info?.setRoleDescription(overrideText)
                }
            }
        }
    }

    fun addButtonRole(view: View) {
        updateAccessibilityInfo(view, AccessibilityRequestType.ADD_BUTTON_ROLE)
    }

    fun addButtonRoleToToggleButton(button: MaterialButton, actionText: String) {
        updateAccessibilityInfo(
            button,
            AccessibilityRequestType.ADD_BUTTON_ROLE_TO_TOGGLE_BUTTON,
            actionText
        )
    }

    fun addChatUserRole(
        userRole: String,
        mainContainer: View,
        message: TextView? = null,
        timestamp: TextView,
        resend: TextView? = null,
        documentType: String = "",
        videoType: String = "",
        imageType: String = "",
        isImage: Boolean = false,
        isVideo: Boolean = false,
        isDocument: Boolean = false,
        isClickable: Boolean = false,
        adapterPosition: Int
    ) {
        // Holds the media-type label. It stays empty for plain text messages.
        var sentOrNotSentText = ""
        mainContainer.isFocusable = true
        // When the row is not clickable, click actions are removed. The null role leaves the role
        // unchanged.
        if (!isClickable) {
            this.updateAccessibilityAction(mainContainer, true, null)
        }
        // Only visible timestamp and resend texts are spoken, so hidden ones add nothing.
        val visibleTimestamp = if (timestamp.isVisible) timestamp.text else ""
        val visibleSentOrNotSent = if (resend?.isVisible == true) {
            resend.text
        } else {
            ""
        }
        // When several flags are set, image wins over document, and document wins over video.
        if (isImage) {
            sentOrNotSentText = imageType
        } else if (isDocument) {
            sentOrNotSentText = documentType
        } else if (isVideo) {
            sentOrNotSentText = videoType
        }

        // Adds a period so the spoken message pauses before the trailing parts. A missing TextView
        // gives "".
        val messageWithPeriod: String = if (message != null) {
            if (messageEndsWithPeriod(message.text.toString())) {
                message.text.toString()
            } else {
                message.text.toString() + "."
            }
        } else {
            ""
        }

        // Empty parts keep their spaces. Role "You", message "Hello", resend hidden and timestamp
        // "10:30" give "You  Hello.  10:30".
        if (!isImage && !isVideo) {
            mainContainer.contentDescription =
                userRole + " " + sentOrNotSentText + " " + messageWithPeriod + " " + visibleSentOrNotSent + " " + visibleTimestamp
        } else {
            // Image and video rows speak only the role as their description and move the other
            // details into the role description.
            mainContainer.contentDescription = userRole
            this.updateRoleDescription(
                mainContainer,
                sentOrNotSentText + " " + messageWithPeriod + " " + visibleSentOrNotSent + " " + visibleTimestamp
            )
        }
        val accessibilityManager =
            mainContainer.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The announcement uses the same parts as the text-row description.
        invokeAnnouncementOnce(
            accessibilityManager,
            adapterPosition,
            "$userRole $sentOrNotSentText $messageWithPeriod $visibleSentOrNotSent $visibleTimestamp"
        )
    }

    fun addImageRole(view: View) {
        updateAccessibilityInfo(view, AccessibilityRequestType.ADD_IMAGE_ROLE)
    }

    fun changeAccessibilityClickDescription(view: View, actionText: String) {
        updateAccessibilityInfo(
            view,
            AccessibilityRequestType.CHANGE_CLICK_ACTION_LABEL,
            actionText
        )
    }

    /**
     * After clearing, every position can be announced again, for example when the list is loaded
     * anew.
     */
    fun clearAnnouncementMap() {
        this.announcementMap.clear()
    }

    fun invokeAnnouncementOnce(
        accessibilityManager: AccessibilityManager,
        adapterPosition: Int,
        announcement: String
    ) {
        // Announces first and then marks the position, so each position speaks once until the map
        // is cleared. A failed or disabled send still marks it.
        if (this.announcementMap[adapterPosition] == null) {
            this.invokeTalkbackAnnouncementEvent(accessibilityManager, announcement)
            this.announcementMap[adapterPosition] = true
        }
    }

    fun invokeTalkbackAnnouncementEvent(
        accessibilityManager: AccessibilityManager,
        announcement: String
    ) {
        // When accessibility is off, nothing is sent.
        if (accessibilityManager.isEnabled) {
            // Android 11 (R) and later build the event with its constructor. Older versions use
            // the pooled obtain factory.
            val event = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            } else {
                AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            }
            event.text.add(announcement)
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }

    fun overrideContentDescription(view: View, text: String) {
        updateAccessibilityInfo(view, AccessibilityRequestType.OVERRIDE_TEXT, text)
    }

    fun setHeading(view: View) {
        updateAccessibilityInfo(view, AccessibilityRequestType.SET_VIEW_AS_HEADING)
    }

    fun setupInitialFocus(accessibilityManager: AccessibilityManager, decorView: View) {
        // Asks accessibility services to focus the window's root view, but only while
        // accessibility is enabled.
        if (accessibilityManager.isEnabled) {
            decorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }

    /**
     * A null view does nothing. Setting this replaces any key listener the view already has. Each
     * handler returns true to consume the key.
     */
    fun setupKeyboardAccessibility(
        view: View?,
        onDpadDown: ((View) -> Boolean)? = null,
        onTab: ((View) -> Boolean)? = null,
        onTabOrDpadDown: ((View) -> Boolean)? = null,
        onDpadUp: ((View) -> Boolean)? = null,
        onEnter: ((View) -> Boolean)? = null,
        onDpadRight: ((View) -> Boolean)? = null,
        onDpadLeft: ((View) -> Boolean)? = null
    ) {
        // Set up keyboard event listeners if provided
        view?.setOnKeyListener { hostView, keyCode, event ->
            when {
                // Only key-down is handled. Key-up and repeats of other actions return false, so
                // the system still gets them.
                event.action == KeyEvent.ACTION_DOWN -> {
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> onDpadUp?.invoke(hostView) ?: false
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // Try DPAD_DOWN specific handler first, then fall back to TAB/DPAD_DOWN handler
                            onDpadDown?.invoke(hostView) == true ||
                                onTabOrDpadDown?.invoke(hostView) == true
                        }

                        KeyEvent.KEYCODE_DPAD_LEFT -> onDpadLeft?.invoke(hostView) ?: false
                        KeyEvent.KEYCODE_DPAD_RIGHT -> onDpadRight?.invoke(hostView) ?: false
                        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> onEnter?.invoke(
                            hostView
                        ) ?: false

                        KeyEvent.KEYCODE_TAB -> {
                            // Try TAB specific handler first, then fall back to TAB/DPAD_DOWN handler
                            onTab?.invoke(hostView) == true ||
                                onTabOrDpadDown?.invoke(hostView) == true
                        }

                        else -> false
                    }
                }

                else -> false
            }
        }
    }

    /**
     * The default BUTTON_ROLE only makes the role "Button". A null or empty value leaves the role
     * as it is.
     */
    fun updateAccessibilityAction(
        view: View,
        ignoreAction: Boolean,
        roleDescription: String? = BUTTON_ROLE
    ) {
        if (ignoreAction) {
            updateAccessibilityInfo(view, AccessibilityRequestType.IGNORE_ACTION, roleDescription)
        } else {
            updateAccessibilityInfo(view, AccessibilityRequestType.ADD_ACTION, roleDescription)
        }
    }

    fun updateRoleDescription(view: View, text: String) {
        updateAccessibilityInfo(view, AccessibilityRequestType.UPDATE_ROLE_DESCRIPTION, text)
    }

    /**
     * Each value picks one branch in updateAccessibilityInfo, so a new value needs a branch there
     * to have any effect.
     */
    enum class AccessibilityRequestType {
        ADD_BUTTON_ROLE,
        ADD_IMAGE_ROLE,
        ADD_ACTION,
        IGNORE_ACTION,
        OVERRIDE_TEXT,
        SET_VIEW_AS_HEADING,
        CHANGE_CLICK_ACTION_LABEL,
        ADD_BUTTON_ROLE_TO_TOGGLE_BUTTON,
        UPDATE_ROLE_DESCRIPTION
    }
}
