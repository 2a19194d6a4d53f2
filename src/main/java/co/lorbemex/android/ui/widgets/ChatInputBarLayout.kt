/*
 * Builds and drives a chat footer made of a transfer banner, a row of quick reply buttons, and a
 * message field with a chat actions menu button and an escalate button. The init block inflates
 * the layout and binds the views, then init() must run before anything else: it stores the style
 * and listener and applies every style pass, with the message field's pass last. Typing flows
 * through one TextWatcher, which reports input to the listener, schedules previews on a
 * main-thread Handler, and recomputes whether the action icons stack vertically. The icon
 * alignment flag and the per-line character count live on the listener, so this view reads and
 * writes them there.
 */
package co.lorbemex.android.ui.widgets

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import co.lorbemex.android.commons.domain.chat.message.QuickReplyButton
import co.lorbemex.android.commons.domain.chat.message.QuickReplyLinkButton
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyButtonsChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentQuickReplyChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.util.ResizeTextAccessibilityUtil
import co.lorbemex.android.modulemanager.common.ui.UjetStylesOptions
import co.lorbemex.android.modulemanager.common.ui.domain.ChatActionsMenuStyle
import co.lorbemex.android.modulemanager.common.ui.domain.ChatInputBarStyle
import co.lorbemex.android.modulemanager.common.ui.domain.FontStyle
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import co.lorbemex.android.ui.R
import co.lorbemex.android.ui.extensions.setVisibility
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.DesignUtil
import co.lorbemex.android.ui.util.StyleUtil

import com.google.android.material.button.MaterialButton

import java.util.concurrent.TimeUnit

/**
 * Inflates into itself, so the view fields are bound in the init block at the end of the class
 * rather than in declarations.
 */
class ChatInputBarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val rootView: LinearLayout
    private val bannerContainer: LinearLayout
    private val mainInputContainer: LinearLayout
    private val chatActionsMenuButton: ImageView
    private val escalateButton: ImageView
    private val messageEditTextLayout: RelativeLayout
    private val messageEditText: EditText
    private var bannerTopBorder: View? = null
    private var descriptionText: TextView? = null
    private var progressBar: UjetProgressBar? = null
    private var successIcon: ImageView? = null
    private var quickReplyButtons: View? = null
    /**
     * Text of the field just before the latest edit, set in beforeTextChanged; afterTextChanged
     * compares it with the new text to decide whether a preview is due.
     */
    private var ongoingInput: String = ""
    private var inputBarStyles: ChatInputBarStyle? = null
    private var chatActionsMenuStyle: ChatActionsMenuStyle? = null
    private var ujetStyle: UjetStyle? = null
    private var listener: ChatInputBarListener? = null
    /**
     * Root height captured in init(); setChatInputVisible restores it after collapsing the root to
     * 0.
     */
    private var footerViewHeight = 0
    /**
     * Length of the input the last time the field showed exactly one line; it becomes the
     * vertical-alignment threshold when no usable count comes from the listener.
     */
    private var textCountPerLine = 0
    /**
     * Input length at or above which the icons stay stacked vertically; null means no threshold
     * yet, and it is cleared whenever an edit starts from an empty field.
     */
    private var textSizeWhenIconsAlignedVertically: Int? = null
    /**
     * Becomes true once at least one quick reply button has been added, and false when the buttons
     * are cleared for a non-quick-reply message.
     */
    var isQuickReplyButtonsVisible = false
        private set

    /**
     * Runs on the main looper and handles only the preview message, returning false for any other
     * what so the Handler's default dispatch still applies.
     */
    private val messageUpdateHandler = Handler(
        Looper.getMainLooper()
    ) { message: Message ->
        when (message.what) {
            MSG_UPDATE_MESSAGE_PREVIEW -> {
                // Reads the field's text when the delayed message fires, not when it was queued,
                // so the preview carries the latest input after the 2 s delay.
                listener?.onSendChatMessagePreview(
                    ongoingInputMessage
                )
                return@Handler true
            }
            else -> return@Handler false
        }
    }

    /**
     * Live text of the message field, read fresh on every access.
     */
    private val ongoingInputMessage: String
        get() {
            return messageEditText.text.toString()
        }

    /**
     * Callbacks from the input bar; the two properties are state the view keeps on the listener
     * rather than in itself.
     */
    interface ChatInputBarListener {
        var actionIconAlignment: Boolean
        var textCountPerLine: Int

        /**
         * Nullable: only an explicit true enables message previews.
         */
        fun isChatPreviewAvailable(): Boolean?
        fun onChatActionsMenuIconClicked()
        fun onChatMessageSend(message: String)
        fun onQuickReplyClicked(
            lastMessage: VirtualAgentQuickReplyButtonsChatMessage,
            quickReply: QuickReplyButton
        )

        fun onSendChatMessagePreview(ongoingInputMessage: String)
        fun onSetChatInput(input: String)
        fun showEscalateConfirmation()
    }

    /**
     * Aligns the action icons vertically when the input wraps to several lines
     * while a large accessibility font size is in use.
     */
    private fun alignActionIcons(input: String) {
        // Icons are realigned only for a large accessibility font; otherwise the current layout
        // params are left untouched.
        val shouldAlignActionIcons =
            ResizeTextAccessibilityUtil.getMaxFontSize(context) >= 2f ||
                    ResizeTextAccessibilityUtil.isFontSizeExceededLimit(context)

        if (!shouldAlignActionIcons) {
            return
        }

        val lineCountChanged = messageEditText.lineCount

        // With a threshold set, exactly one of the pair is true: for threshold 30, length 30 gives
        // (true, false) and length 25 gives (false, true). Without a threshold both are false and
        // the line count decides.
        val linesChanged = textSizeWhenIconsAlignedVertically?.let {
            Pair(it <= input.length, it > input.length)
        } ?: Pair(
            first = false,
            second = false
        )

        val isIncreased = linesChanged.first
        val isDecreased = linesChanged.second

        // Order matters: a known threshold wins over the line count, so the icons do not flip back
        // while text is still over the threshold even if it rewraps to one line.
        val iconVerticalAlignment = when {
            isDecreased -> false
            // Keep vertical alignment if it was set on previous text input.
            isIncreased -> true
            lineCountChanged > 1 -> true
            else -> false
        }

        // The flag is written to the listener first because updateActionIconsAlignment reads it
        // back from there.
        listener?.actionIconAlignment = iconVerticalAlignment

        updateActionIconsAlignment()

        // The threshold is recorded once, the first time vertical alignment is chosen: the
        // listener's count if the field wraps and that count is positive, otherwise the last
        // single-line length, which is also pushed to the listener.
        if (iconVerticalAlignment && textSizeWhenIconsAlignedVertically == null) {
            if (messageEditText.lineCount > 1 && (listener?.textCountPerLine ?: 0) > 0) {
                textSizeWhenIconsAlignedVertically = listener?.textCountPerLine
            } else {
                textSizeWhenIconsAlignedVertically = textCountPerLine
                listener?.textCountPerLine = textCountPerLine
            }
        }
    }

    /**
     * Without a UjetStyle nothing is styled and the banner view fields stay null, so later banner
     * calls skip them through their null checks.
     */
    private fun applyBannerContainerStyles() {
        val ujetStyle = ujetStyle ?: return
        // The banner starts hidden; showTransferBanner reveals it.
        bannerContainer.visibility = GONE
        bannerContainer.setBackgroundColor(ujetStyle.primaryBackgroundColor)

        // Colors the border found through this layout; the same id is then looked up inside the
        // banner and kept for visibility toggling.
        findViewById<View>(R.id.banner_top_border)?.setBackgroundColor(
            ujetStyle.dividerBackgroundColor
        )
        bannerTopBorder = bannerContainer.findViewById(R.id.banner_top_border)

        descriptionText = bannerContainer.findViewById<TextView>(R.id.description)?.apply {
            UjetViewStyler.overrideTypeface(ujetStyle, this)
            UjetViewStyler.styleSecondaryText(ujetStyle, this)
        }

        // Tints the progress bar with a light gray using SRC_IN, so only its drawn pixels take the
        // color.
        progressBar =
            bannerContainer.findViewById<UjetProgressBar>(R.id.progressBar).apply {
                setColorFilter(
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(context, R.color.ujet_gray_lighter),
                        BlendModeCompat.SRC_IN
                    )
                )
            }

        // Only the progress bar shows while a transfer is pending; the success icon appears in
        // showTransferFinishedView.
        successIcon = bannerContainer.findViewById<ImageView>(R.id.success_icon)?.apply {
            visibility = GONE
        }
    }

    private fun applyChatActionsMenuButtonStyles(
        hideMediaAttachment: Boolean,
        chatInputBarStyle: ChatInputBarStyle?,
        chatActionsMenuStyle: ChatActionsMenuStyle?
    ) {
        // True when media attachment is disabled, or when the style explicitly sets both the
        // camera and photo-library icons to not visible; a null style leaves this false.
        val isAlreadyShown = hideMediaAttachment || (
            chatActionsMenuStyle?.cameraIcon?.visible == false &&
                chatActionsMenuStyle.selectPhotoFromLibraryIcon?.visible == false
            )

        chatActionsMenuButton.setVisibility(isAlreadyShown, View.GONE, View.VISIBLE)
        // Uses the styled icon when one is given, otherwise the default actions drawable.
        StyleUtil.setButtonImageOfDefault(
            chatActionsMenuButton.context, ujetStyle, chatActionsMenuButton,
            chatInputBarStyle?.chatActionsMenuIcon?.icon,
            R.drawable.ujet_ic_chat_actions
        )

        // Notifies the listener first, then hides the soft keyboard so the menu is not covered.
        chatActionsMenuButton.setOnClickListener {
            listener?.onChatActionsMenuIconClicked()
            hideKeyboard(chatActionsMenuButton.context)
        }
    }

    private fun applyEscalateButtonStyles(escalateButtonText: String?) {
        escalateButton.contentDescription = escalateButtonText
        // True only when the style explicitly hides the escalate icon; a missing style counts as
        // shown.
        val visibility = inputBarStyles?.escalateIcon?.visible == false
        escalateButton.setVisibility(visibility, View.GONE, View.VISIBLE)

        StyleUtil.setButtonImageOfDefault(
            escalateButton.context, ujetStyle, escalateButton, inputBarStyles?.escalateIcon?.icon,
            R.drawable.ujet_ic_escalate_chat
        )

        // The button only asks the listener to confirm escalation; it does not escalate by itself.
        escalateButton.setOnClickListener {
            listener?.showEscalateConfirmation()
        }
    }

    /**
     * Styles the top border and background of the input row; nothing is applied without a
     * UjetStyle.
     */
    private fun applyMainInputContainerStyles(chatInputBarStyle: ChatInputBarStyle?) {
        val ujetStyle = ujetStyle ?: return

        val topBorder: View = mainInputContainer.findViewById<View>(R.id.top_border)
        val context = context

        val colorResId = StyleUtil.getColorResIdByName(context, chatInputBarStyle?.topBorder?.color)
        // The border width in dp, 0 when unstyled.
        val width = chatInputBarStyle?.topBorder?.width ?: 0

        // A color resource id of 0 collapses the border to zero height. LayoutParams here resolves
        // to LinearLayout.LayoutParams through inheritance.
        if (colorResId == 0) {
            topBorder.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, 0
            )
        } else {
            val color = DesignUtil.getColor(context, colorResId)
            topBorder.setBackgroundColor(color)
            val widthDp = DesignUtil.dpToPx(context, width).toInt()
            topBorder.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, widthDp
            )
        }

        // A color id of 0 falls back to the style's chat footer background color.
        val backgroundResId = StyleUtil.getColorResIdByName(context,
            chatInputBarStyle?.backgroundColor
        )
        val backgroundColor = if (backgroundResId == 0) ujetStyle.chatFooterBackgroundColor
        else ContextCompat.getColor(
            context, backgroundResId
        )
        mainInputContainer.setBackgroundColor(backgroundColor)
    }

    /**
     * Styles the field, then wires its text watcher, IME send handling, border background and
     * padding.
     */
    private fun applyMessageBoxStyles(chatInputBarStyle: ChatInputBarStyle?) {
        val ujetStyle = ujetStyle ?: return
        UjetViewStyler.overrideTypeface(ujetStyle, messageEditText)
        UjetViewStyler.styleTertiaryEditText(ujetStyle, messageEditText)

        val context = messageEditText.context
        val cursorColorId =
            StyleUtil.getColorResIdByName(context, chatInputBarStyle?.inputField?.cursorColor)
        // From Android Q a 2 dp wide cursor drawable, as tall as the text size, is built in the
        // chosen color; older releases go through StyleUtil.
        if (cursorColorId != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val weight = DesignUtil.dpToPx(context, 2).toInt()
                val color = ContextCompat.getColor(context, cursorColorId)
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(color, color)
                ).apply {
                    setSize(weight, messageEditText.textSize.toInt())
                }
                messageEditText.setTextCursorDrawable(drawable)
            } else {
                StyleUtil.setCursorColor(messageEditText, cursorColorId)
            }
        }

        // A styled placeholder replaces the hint only when present.
        chatInputBarStyle?.inputField?.placeholderText?.let {
            setHint(it)
        }

        val font: FontStyle? = chatInputBarStyle?.inputField?.font
        StyleUtil.updateFontStyle(context, messageEditText, font, ujetStyle)

        // Each call adds another watcher, so init() adds one each time it runs.
        messageEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Runs before the edit, so ongoingInput holds the previous text; an edit starting
                // from empty clears the icon threshold.
                ongoingInput = s.toString()
                if (ongoingInput.isEmpty()) {
                    textSizeWhenIconsAlignedVertically = null
                }
            }

            override fun afterTextChanged(s: Editable) {
                val input = s.toString()
                // The listener hears every change, including blank text; only the steps below stop
                // at blank input.
                listener?.onSetChatInput(input)

                if (input.isBlank()) return

                // Debounce: a preview is queued only if previews are on, the text changed, and
                // none is already pending, so there is at most one preview per 2 s window.
                if (listener?.isChatPreviewAvailable() == true &&
                    ongoingInput != input &&
                    !messageUpdateHandler.hasMessages(MSG_UPDATE_MESSAGE_PREVIEW)
                ) {
                    ongoingInput = input
                    messageUpdateHandler.sendMessageDelayed(
                        messageUpdateHandler.obtainMessage(MSG_UPDATE_MESSAGE_PREVIEW),
                        MESSAGE_PREVIEW_DELAY
                    )
                }

                // Only a one-line field updates the per-line count, so it keeps the length seen
                // just before wrapping.
                if (messageEditText.lineCount == 1) {
                    textCountPerLine = input.length
                }
                alignActionIcons(input)
            }
        })

        messageEditText.imeOptions = EditorInfo.IME_ACTION_SEND
        messageEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)

        messageEditText.maxLines = INPUT_FIELD_MAX_LINES
        messageEditText.setImeActionLabel("Send", KeyEvent.KEYCODE_ENTER)
        // A null key event (an IME action without a key) is not consumed; every other event is
        // consumed, and Enter on non-empty text sends it.
        messageEditText.setOnEditorActionListener { textView: TextView, _: Int, keyEvent: KeyEvent? ->
            if (keyEvent == null) {
                return@setOnEditorActionListener false // not consumed
            }

            if (messageEditText.text.isNotEmpty() &&
                keyEvent.keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                listener?.onChatMessageSend(textView.text.toString())
                // Clearing right after sending means a second Enter event from the same press
                // finds the field empty and sends nothing.
                messageEditText.setText("")
            }
            true
        }
        // Fires the watcher with empty text, so the listener gets "" and the icon threshold is
        // cleared.
        messageEditText.setText("")

        val backgroundResId =
            StyleUtil.getColorResIdByName(context, chatInputBarStyle?.backgroundColor)
        // Same fallback as the container: a color id of 0 uses the footer background color.
        val backgroundColor =
            if (backgroundResId == 0) ujetStyle.chatFooterBackgroundColor else ContextCompat.getColor(
                context, backgroundResId
            )
        val widthPx = DesignUtil.dpToPx(
            context,
            chatInputBarStyle?.inputField?.border?.width ?: 0
        )
        val color: String? = chatInputBarStyle?.inputField?.border?.color
        val radius = DesignUtil.dpToPx(
            context, chatInputBarStyle?.inputField?.cornerRadius?.toInt() ?: 0
        )
        messageEditText.background = StyleUtil.createBorderedBackground(
            context, backgroundColor, widthPx, color, radius
        )

        val padding = DesignUtil.getDimensionPixelSize(
            context, R.dimen.ujet_chat_input_bar_layout_padding
        )
        // Padding grows with the border and the corner radius: a 2 px border, 12 px base padding
        // and 16 px radius give 14 px at the sides and 18 px at top and bottom.
        val horizontalPadding = (widthPx + padding).toInt()
        val verticalPadding = horizontalPadding + (radius / 4).toInt()
        messageEditText.setPadding(
            horizontalPadding, verticalPadding, horizontalPadding, verticalPadding
        )
    }

    /**
     * Hides the banner and re-enables input before dropping the banner view references.
     */
    fun clearResources() {
        hideTransferBanner()
        bannerTopBorder = null
        descriptionText = null
        progressBar = null
    }

    /**
     * Skips empty text and text equal to the field, so restoring does not fire the watcher
     * needlessly.
     */
    fun displaySavedChatInput(message: String) {
        if (message.isNotEmpty() && message != ongoingInputMessage) {
            messageEditText.setText(message)
        }
    }

    /**
     * In vertical mode, centres the stacked visible buttons in the container height plus two
     * margins. For height 100, margin 8 and two 40 px buttons: (116 - (80 + 24)) / 2 = 6. A
     * negative result falls back to the plain margin.
     */
    private fun getChatActionsMenuButtonTopMargin(isVertical: Boolean): Int {
        val marginTop: Int = getIconMargin()
        if (isVertical) {
            // Uses measured heights, which are 0 before the first layout pass.
            val mainInputContainerHeight =
                mainInputContainer.height + getIconMargin() * 2

            var buttonsHeight = 0
            var numberOfButtons = 0

            if (chatActionsMenuButton.visibility == VISIBLE) {
                buttonsHeight = chatActionsMenuButton.height
                numberOfButtons++
            }

            if (escalateButton.visibility == VISIBLE) {
                buttonsHeight += escalateButton.height
                numberOfButtons++
            }

            val sumOfMargins = (numberOfButtons + 1) * getIconMargin()
            val margin: Int =
                (mainInputContainerHeight - (buttonsHeight + sumOfMargins)) / 2
            if (margin >= 0) {
                return margin
            }
        }
        return marginTop
    }

    private fun getIconLayoutParams(): Int {
        return getPixelSize(R.dimen.ujet_chat_input_bar_icon_params)
    }

    private fun getIconMargin(): Int {
        return getPixelSize(R.dimen.ujet_chat_input_bar_icon_margin)
    }

    /**
     * Reflects the current visibility, so it follows setEscalateEnabled and the style.
     */
    val isEscalateButtonVisible: Boolean
        get() = escalateButton.visibility == VISIBLE

    /**
     * Vertical mode stacks the escalate button below the menu button; horizontal places it to its
     * end.
     */
    private fun getLayoutParamsRule(isVertical: Boolean): Int {
        return if (isVertical) RelativeLayout.BELOW else RelativeLayout.END_OF
    }

    private fun getPixelSize(dimen: Int): Int {
        return resources.getDimensionPixelSize(dimen)
    }

    val mainInputContainerHeight: Int
        get() = mainInputContainer.height

    private fun hideTransferBanner() {
        setBannerViewVisibility(false)
        setMainContainerEnabled(true)
    }

    /**
     * Uses the application context for the input method service; with no window token, for a
     * detached field, nothing happens.
     */
    fun hideKeyboard(context: Context) {
        val inputMethodManager =
            context.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.let {
            val token = messageEditText.windowToken ?: return@let
            it.hideSoftInputFromWindow(token, 0)
        }
    }

    /**
     * Must run before the other public methods: the style passes read the style and listener set
     * here, and footerViewHeight is captured here for setChatInputVisible.
     */
    fun init(
        ujetStyle: UjetStyle,
        listener: ChatInputBarListener,
        hideMediaAttachment: Boolean,
        ujetStylesOptions: UjetStylesOptions?, escalateButtonText: String
    ) {
        this.ujetStyle = ujetStyle
        this.listener = listener
        this.inputBarStyles = ujetStylesOptions?.chatStyles?.chatInputBarStyle
        this.chatActionsMenuStyle = ujetStylesOptions?.chatStyles?.chatActionsMenuStyle
        footerViewHeight = rootView.getLayoutParams().height
        quickReplyButtons = rootView.findViewById<View>(R.id.footer_quick_reply_buttons)
        // The quick reply row stays reachable by accessibility services even when its items
        // change.
        quickReplyButtons?.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

        applyBannerContainerStyles()
        applyMainInputContainerStyles(inputBarStyles)
        applyChatActionsMenuButtonStyles(hideMediaAttachment, inputBarStyles, chatActionsMenuStyle)
        applyEscalateButtonStyles(escalateButtonText)
        // Runs last because it clears the field, which already calls the listener set above.
        applyMessageBoxStyles(inputBarStyles)
    }

    fun invokeFocusEventOnEscalateButton() {
        // Uses the view's own handler and waits 300 ms before moving focus and announcing it.
        handler.postDelayed(
            {
                escalateButton.requestFocus()
                escalateButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, ESCALATE_BUTTON_ANNOUNCEMENT_DELAY_DURATION
        )
    }

    /**
     * Drops any queued preview so none is sent after stop.
     */
    fun onStop() {
        messageUpdateHandler.removeMessages(MSG_UPDATE_MESSAGE_PREVIEW)
    }

    fun requestFocusOfChatActionsMenu() {
        chatActionsMenuButton.requestFocus()
    }

    fun setActionsMenuContentDescription(description: String) {
        chatActionsMenuButton.contentDescription = description
    }

    /**
     * Collapses the root to height 0 instead of hiding it, and restores the height saved in
     * init(); leaves everything unchanged if the root has no layout params.
     */
    fun setChatInputVisible(activity: Activity, isVisible: Boolean) {
        val rootViewLayoutParams = rootView.layoutParams ?: return
        messageEditText.setVisibility(isVisible, View.VISIBLE, View.GONE)
        if (isVisible) {
            rootViewLayoutParams.height = footerViewHeight
            rootView.layoutParams = rootViewLayoutParams
        } else {
            rootViewLayoutParams.height = 0
            rootView.layoutParams = rootViewLayoutParams
            hideKeyboard(activity)
        }
    }

    fun setEscalateEnabled(enabled: Boolean) {
        // Shown only when enabled and not explicitly hidden by the style; the icons are then
        // realigned because the edit text anchor depends on this button.
        val show = enabled && inputBarStyles?.escalateIcon?.visible != false
        escalateButton.setVisibility(show, View.VISIBLE, View.GONE)
        updateActionIconsAlignment()
    }

    /**
     * Turns the field's accessibility importance and the buttons' focusability and accessibility
     * on or off together.
     */
    fun setFocus(value: Boolean) {
        val accessibilityMode =
            if (value) IMPORTANT_FOR_ACCESSIBILITY_YES
            else IMPORTANT_FOR_ACCESSIBILITY_NO
        messageEditText.importantForAccessibility = accessibilityMode

        for (view in listOf(
            escalateButton, chatActionsMenuButton
        )) {
            view.isFocusable = value
            view.importantForAccessibility = accessibilityMode
        }
    }

    /**
     * Overrides the placeholder text of the chat input.
     *
     * @param hint The text to use as the chat input placeholder.
     */
    fun setHint(hint: String?) {
        messageEditText.hint = hint
    }

    /**
     * Sets the label of the IME send action.
     *
     * @param label String to change ime action label
     */
    fun setImeActionLabel(label: String) {
        messageEditText.setImeActionLabel(label, EditorInfo.IME_ACTION_SEND)
    }

    /**
     * The cast assumes margin-capable layout params and throws ClassCastException otherwise;
     * nothing happens before init() finds the buttons view.
     */
    fun setQuickReplyButtonsBottomMargin(margin: Int) {
        quickReplyButtons?.let {
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = margin
            it.layoutParams = layoutParams
        }
    }

    /**
     * Null arguments leave their group of views as they are, so callers can toggle only the banner
     * or only the progress/success pair.
     */
    private fun setBannerViewVisibility(
        showBannerViews: Boolean? = null, successViewVisible: Boolean? = null
    ) {
        showBannerViews?.let { show ->
            bannerTopBorder?.visibility = if (show) VISIBLE else GONE
            descriptionText?.visibility = if (show) VISIBLE else GONE
            bannerContainer.visibility = if (show) VISIBLE else GONE
        }

        successViewVisible?.let { show ->
            progressBar?.visibility = if (show) GONE else VISIBLE
            successIcon?.visibility = if (show) VISIBLE else GONE
        }
    }

    private fun setMainContainerEnabled(enabled: Boolean) {
        messageEditText.isEnabled = enabled
        chatActionsMenuButton.isEnabled = enabled
        escalateButton.isEnabled = enabled
    }

    fun showChatActionsMenuButton() {
        chatActionsMenuButton.visibility = VISIBLE
    }

    /**
     * Disables input, shows the banner with the progress bar, and slides it up from one banner
     * height below over 300 ms; fillAfter keeps it at its end position.
     */
    fun showTransferBanner(message: String) {
        setMainContainerEnabled(false)
        setBannerViewVisibility(
            showBannerViews = true, successViewVisible = false
        )
        descriptionText?.text = message
        val height = bannerContainer.height
        val animation = TranslateAnimation(
            0f, 0f, height.toFloat(), 0f
        ).apply {
            duration = 300L
            fillAfter = true
        }
        bannerContainer.startAnimation(animation)
    }

    /**
     * Switches to the success icon and hides the banner 2 s later. This delayed hide runs on its
     * own handler, so onStop does not remove it.
     */
    fun showTransferFinishedView(message: String) {
        descriptionText?.text = message
        setBannerViewVisibility(null, successViewVisible = true)
        Handler(Looper.getMainLooper()).postDelayed(
            { hideTransferBanner() }, TimeUnit.SECONDS.toMillis(2)
        )
    }

    /**
     * Recomputes layout params from the listener's flag; a missing listener means horizontal.
     * Hidden buttons keep their params, while the edit text is always updated.
     */
    fun updateActionIconsAlignment() {
        val isVertical = listener?.actionIconAlignment == true

        if (chatActionsMenuButton.visibility == VISIBLE) {
            updateChatActionsMenuButtonParams(isVertical)
        }
        if (escalateButton.visibility == VISIBLE) {
            updateEscalationButtonParams(isVertical)
        }

        updateMessageEditTextParams(isVertical)
    }

    /**
     * Update the quick reply buttons based on the response. The quick reply buttons are only
     * displayed if the response is a [VirtualAgentQuickReplyButtonsChatMessage] with
     * the flag [VirtualAgentQuickReplyChatMessage.quickReplyButtonsVisible] set to true.
     *
     * @param lastMessage       the last chat message
     * @param postSessionQuickReplyListContainer the post session quick reply list container
     * @param postSessionQuickReplyButtons       the post session quick reply buttons scroll view
     * @param chatMessageRecyclerView            the chat message recycler view
     * @param isPostSessionChatInProgress        true if the post session chat is in progress
     */
    fun updateQuickReplyButtons(
        lastMessage: ChatMessage?,
        postSessionQuickReplyListContainer: LinearLayout? = null,
        postSessionQuickReplyButtons: HorizontalScrollView? = null,
        chatMessageRecyclerView: RecyclerView? = null,
        isPostSessionChatInProgress: Boolean = false
    ) {
        // Post-session mode replaces both the list container and the stored quick reply buttons
        // view; the buttons field keeps that replacement for later calls.
        var quickReplyListContainer =
            rootView.findViewById<LinearLayout>(R.id.quick_reply_list_view)
        if (isPostSessionChatInProgress) {
            quickReplyListContainer = postSessionQuickReplyListContainer
            quickReplyButtons = postSessionQuickReplyButtons
        }

        // Any message other than a visible quick-reply-buttons message clears and hides the row.
        if (lastMessage !is VirtualAgentQuickReplyButtonsChatMessage ||
            !lastMessage.quickReplyButtonsVisible
        ) {
            quickReplyListContainer.removeAllViews()
            isQuickReplyButtonsVisible = false
            quickReplyButtons?.visibility = GONE
            return
        }

        quickReplyButtons?.visibility = VISIBLE
        quickReplyListContainer?.removeAllViews()

        for (quickReplyButton in lastMessage.quickReplyButtons) {
            // Without a UjetStyle, the loop stops at the first button and nothing more is added.
            val ujetStyle = ujetStyle ?: return
            val button = MaterialButton(
                context, null, R.style.UjetButton_QuickReplyButton
            )

            val layoutParams = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT
            ).apply {
                marginStart = getPixelSize(R.dimen.ujet_chat_message_margin)
                marginEnd = getPixelSize(R.dimen.ujet_chat_message_margin)
            }

            button.layoutParams = layoutParams
            // Caps each button at a 4.5th of the screen width: a 360 dp screen gives 80 dp,
            // converted to pixels.
            button.maxWidth = DesignUtil.dpToPx(
                context, resources.configuration.screenWidthDp / 4.5f
            ).toInt()
            button.minWidth = getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_min_width)
            button.text = quickReplyButton.title

            button.strokeWidth = getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_stroke)
            button.insetTop = getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_inset_top_bottom)
            button.insetBottom =
                getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_inset_top_bottom)
            button.cornerRadius = getPixelSize(R.dimen.ujet_chat_sticky_buttons_corner_radius)
            button.minHeight = getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_min_height)
            button.gravity = Gravity.CENTER
            button.textSize = 14f
            button.isAllCaps = false

            button.setPaddingRelative(
                getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_horizontal_padding_start_end),
                getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_horizontal_padding_top_bottom),
                getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_horizontal_padding_start_end),
                getPixelSize(R.dimen.ujet_chat_quick_reply_buttons_horizontal_padding_top_bottom)
            )

            // Link buttons are underlined to set them apart from plain replies.
            if (quickReplyButton is QuickReplyLinkButton) {
                button.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            }
            UjetViewStyler.stylePrimaryButton(ujetStyle, button)

            button.setOnClickListener {
                // A link button opens its URL with ACTION_VIEW; if no app can handle it a warning
                // is logged, and the listener is notified either way.
                if (quickReplyButton is QuickReplyLinkButton && quickReplyButton.link != null) {
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(quickReplyButton.link)
                            )
                        )
                    } catch (exception: ActivityNotFoundException) {
                        Logger.w(
                            exception, exception.message
                        )
                    }
                }
                listener?.onQuickReplyClicked(lastMessage, quickReplyButton)
            }
            quickReplyListContainer.addView(button)
            isQuickReplyButtonsVisible = true
        }

        if (isPostSessionChatInProgress) {
            // Posted so the container height is read after the new buttons are laid out; the
            // list's bottom padding is set to that height.
            quickReplyListContainer?.post(
                /* action = */ {
                    chatMessageRecyclerView?.let {
                        val height = quickReplyListContainer.height
                        it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, height)
                    }
                }
            )
        }
    }

    /**
     * Fixed square size with margins and padding from dimens; only the top margin changes between
     * modes.
     */
    private fun updateChatActionsMenuButtonParams(isVertical: Boolean) {
        val layoutParams =
            RelativeLayout.LayoutParams(getIconLayoutParams(), getIconLayoutParams()).apply {
                topMargin = getChatActionsMenuButtonTopMargin(isVertical)
                bottomMargin = getIconMargin()
                marginStart = getIconMargin()
                marginEnd = getIconMargin()
            }

        chatActionsMenuButton.layoutParams = layoutParams
        chatActionsMenuButton.setPadding(
            getIconMargin(), getIconMargin(), getIconMargin(), getIconMargin()
        )
    }

    private fun updateEscalationButtonParams(isVertical: Boolean) {
        val layoutParams =
            RelativeLayout.LayoutParams(getIconLayoutParams(), getIconLayoutParams()).apply {
                addRule(
                    getLayoutParamsRule(isVertical), R.id.chat_actions_menu_button
                )
                // Vertical mode adds a start margin, horizontal a top margin.
                if (isVertical) marginStart = getIconMargin() else topMargin = getIconMargin()
                bottomMargin = getIconMargin()
                marginEnd = getIconMargin()
            }

        escalateButton.layoutParams = layoutParams
        escalateButton.setPadding(
            getIconMargin(), getIconMargin(), getIconMargin(), getIconMargin()
        )
    }

    private fun updateMessageEditTextParams(isVertical: Boolean) {
        // Vertical mode anchors the field to the menu button, as the escalate button sits below
        // it; horizontally it follows the escalate button when visible, else the menu button.
        val actionIconId = when {
            isVertical -> R.id.chat_actions_menu_button
            escalateButton.isVisible -> R.id.escalate_button
            else -> R.id.chat_actions_menu_button
        }

        val layoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.END_OF, actionIconId)
            topMargin = getIconMargin()
            bottomMargin = getIconMargin()
            marginEnd = getIconMargin()
        }

        messageEditTextLayout.layoutParams = layoutParams
    }

    companion object {
        /**
         * Delay before a queued preview is sent, and the message id the handler matches.
         */
        private const val MESSAGE_PREVIEW_DELAY = 2000L
        private const val MSG_UPDATE_MESSAGE_PREVIEW = 1
        private const val ESCALATE_BUTTON_ANNOUNCEMENT_DELAY_DURATION = 300L
        /**
         * The field grows to at most four lines.
         */
        private const val INPUT_FIELD_MAX_LINES = 4
    }

    init {
        // inflate with a root attaches the layout to this view and returns this view, so these
        // layout params apply to the whole bar.
        LayoutInflater.from(context).inflate(
            R.layout.chat_input_bar_layout, this
        ).layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )


        rootView = findViewById(R.id.root_view)
        bannerContainer = findViewById(R.id.banner_container)
        mainInputContainer = findViewById(R.id.main_input_container)
        chatActionsMenuButton = findViewById(R.id.chat_actions_menu_button)
        escalateButton = findViewById(R.id.escalate_button)
        messageEditTextLayout = findViewById(R.id.message_edit_text_layout)
        messageEditText = findViewById(R.id.message_edit_text)
    }
}
