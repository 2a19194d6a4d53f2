/*
 * Lays out and styles the parts that agent and end-user chat rows share: the avatar, the agent
 * name, the timestamp and the resend control. It also opens attached media. setUpAgentMessage
 * takes name, border colour and fallback avatar from getHeaderConf. It then sizes and places the
 * avatar and content views from the optional agentMessageStyle in stylesHolder, and finishes with
 * updateAgentName. setUpEndUserIcon does the same kind of work for the consumer avatar from
 * consumerMessageStyle. For media, openMediaFile tries a remote url, then a cached path, and
 * passes non-audio local files to openFile. The methods share the held context and style, plus the
 * adapter's canLoadMore flag and itemClickListener.
 */
package co.lorbemex.android.app.chat.viewholders

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import co.lorbemex.android.R
import co.lorbemex.android.activity.UjetMediaPreviewActivity
import co.lorbemex.android.app.chat.ChatAdapterInteractor
import co.lorbemex.android.common.util.LocaleUtil
import co.lorbemex.android.common.util.TimeUtil
import co.lorbemex.android.commons.domain.MediaFile
import co.lorbemex.android.commons.domain.chat.message.ChatMessageStatus
import co.lorbemex.android.commons.domain.chat.message.GreetingChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.HumanAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentDocumentChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentPhotoChatMessage
import co.lorbemex.android.commons.domain.chat.message.VirtualAgentVideoChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.ChatMessage
import co.lorbemex.android.commons.domain.chat.message.base.SendableChatMessage
import co.lorbemex.android.commons.extensions.getValueOrDefault
import co.lorbemex.android.commons.extensions.loadOrSetDefault
import co.lorbemex.android.commons.util.AccessibilityUtil
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.common.ui.domain.AgentMessageStyle
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.style.UjetViewStyler
import co.lorbemex.android.ui.util.StyleUtil

import com.fullstory.FS

import cx.ujet.android.markdown.widgets.MarkdownTextView

import java.io.File
import java.util.Date
import java.util.Locale

/**
 * Each method finds child views by id. The avatar, message, document and photo views are
 * null-checked, so one agent-message routine serves text, photo and document rows.
 */
@Suppress("LeakingThis")
internal abstract class ChatMessageViewHolder(
    adapter: ChatAdapterInteractor,
    val context: Context,
    val style: UjetStyle,
    itemView: View
) : BaseChatMessageViewHolder(adapter, itemView) {

    /**
     * Human-agent variants get the human bubble border colour and the ujet_agent_sample fallback.
     * Virtual-agent variants get colorPrimary and ujet_virtual_agent_default. A greeting has no
     * name and no url, so its avatar is always the fallback. Any other message type throws, so
     * setUpAgentMessage must only receive these types. For example, a VirtualAgentPhotoChatMessage
     * yields (agentName, colorPrimary, agentAvatarUrl, ujet_virtual_agent_default).
     */
    fun getHeaderConf(item: ChatMessage) = when (item) {
        is HumanAgentChatMessage -> ChatHeaderConfig(
            item.agentName,
            style.chatHumanAgentMessageBubbleBorderColor,
            item.agentAvatarUrl,
            R.drawable.ujet_agent_sample
        )
        is HumanAgentPhotoChatMessage -> ChatHeaderConfig(
            item.agentName,
            style.chatHumanAgentMessageBubbleBorderColor,
            item.agentAvatarUrl,
            R.drawable.ujet_agent_sample
        )
        is HumanAgentDocumentChatMessage -> ChatHeaderConfig(
            item.agentName,
            style.chatHumanAgentMessageBubbleBorderColor,
            item.agentAvatarUrl,
            R.drawable.ujet_agent_sample
        )
        is HumanAgentVideoChatMessage -> ChatHeaderConfig(
            item.agentName,
            style.chatHumanAgentMessageBubbleBorderColor,
            item.agentAvatarUrl,
            R.drawable.ujet_agent_sample
        )
        is VirtualAgentChatMessage -> ChatHeaderConfig(
            item.agentName,
            style.colorPrimary,
            item.agentAvatarUrl,
            R.drawable.ujet_virtual_agent_default
        )

        is VirtualAgentPhotoChatMessage -> ChatHeaderConfig(
            item.agentName,
            style.colorPrimary,
            item.agentAvatarUrl,
            R.drawable.ujet_virtual_agent_default
        )

        is VirtualAgentDocumentChatMessage -> ChatHeaderConfig(
            item.agentName,
            style.colorPrimary,
            item.agentAvatarUrl,
            R.drawable.ujet_virtual_agent_default
        )

        is VirtualAgentVideoChatMessage -> ChatHeaderConfig(
            item.agentName,
            style.colorPrimary,
            item.agentAvatarUrl,
            R.drawable.ujet_virtual_agent_default
        )

        is GreetingChatMessage -> ChatHeaderConfig(
            agentName = null,
            style.chatHumanAgentMessageBubbleBorderColor,
            null,
            defaultAvatarDrawable = R.drawable.ujet_agent_sample
        )
        else -> throw IllegalArgumentException("Invalid message passed into getHeaderConf(): $item")
    }

    /**
     * A non-empty url wins and is handed to any viewer through ACTION_VIEW. Without one, the
     * cached path is used, and audio goes to the in-app preview. Every exception, such as no
     * activity for the url, is logged and swallowed, so a failed open leaves the chat unchanged.
     */
    fun openMediaFile(mediaFile: MediaFile) {
        try {
            if (!mediaFile.url.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(mediaFile.url))
                context.startActivity(intent)
            } else {
                //Without a url, check if the media has been downloaded to device cache
                mediaFile.cacheFilePath?.let { filePath ->
                    //If file is an audio file, we'll preview it in our media player
                    if (mediaFile.type == MediaFile.Type.Audio) {
                        val intent = Intent(context, UjetMediaPreviewActivity::class.java)
                        // The cached path travels under the extra key "audio", so the preview
                        // activity has to read that same key.
                        intent.putExtra("audio", filePath)
                        context.startActivity(intent)
                    } else {
                        openFile(File(filePath))
                    }
                } ?: run {
                    Logger.info("Document file is empty so could not open it")
                }
            }
        } catch (ex: Exception) {
            Logger.errorWithThrowable(ex, ex.message)
        }
    }

    /**
     * The file is shared through a content URI from FileProvider rather than a file path.
     * getUriForFile throws if the file lies outside the provider's configured paths; that throw is
     * caught and logged like any other failure.
     */
    fun openFile(mediaFile: File) {
        try {
            // The authority is the package name plus ".ujet.fileprovider", for example
            // "a.b.ujet.fileprovider", and it must match a provider declared for this app.
            val authority = String.format("%s.ujet.fileprovider", context.packageName)
            val uri = FileProvider.getUriForFile(context, authority, mediaFile)

            // The extension is lowercased first, so "Report.PDF" looks up "pdf". An unknown or
            // missing extension returns null, and the intent then carries the URI with no type.
            val mimeType = MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(mediaFile.extension.lowercase(Locale.getDefault()))

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                // The viewer app can read the content URI only because of this grant. Assigning
                // flags here replaces any flags set earlier rather than adding to them.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            //If there are not application to open the file with then notify the user
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "Can't open file", Toast.LENGTH_LONG).show()
                Logger.warning("No app found to open the file")
            }
        } catch (ex: Exception) {
            Logger.errorWithThrowable(ex, ex.message)
        }
    }

    /**
     * Only the last message shows its time. Earlier rows use GONE, so they reserve no space for
     * it. The accessibility update runs in both cases.
     */
    fun setUpTimestampView(
            messageView: View,
            chatMessage: ChatMessage,
            isLastMessage: Boolean
    ) {
        val timestampTextView = messageView.findViewById<TextView>(R.id.timestamp)
        if (isLastMessage) {
            timestampTextView.visibility = View.VISIBLE
            setTimestamp(timestampTextView, chatMessage.timestamp)
        } else {
            timestampTextView.visibility = View.GONE
        }

        AccessibilityUtil.updateAccessibilityAction(timestampTextView, true, null)
    }

    /**
     * The time is formatted with the locale resolved from the view's own context. The configured
     * time-stamp font is applied after the tertiary-text style and the typeface override, so
     * neither of those overwrites what it sets.
     */
    fun setTimestamp(timestampTextView: TextView, timestamp: Date) {
        val timeStampFontStyle =
                stylesHolder
                    .stylesOptions
                    ?.chatStyles
                    ?.timeStampStyle
                    ?.font

        val locale = LocaleUtil.getCurrentLocale(timestampTextView.context)
        timestampTextView.text = TimeUtil.formatTimeOfDay(timestamp, locale)
        UjetViewStyler.styleTertiaryText(style, timestampTextView)
        UjetViewStyler.overrideTypeface(style, timestampTextView)
        StyleUtil.updateFontStyle(context, timestampTextView, timeStampFontStyle, style)
    }

    /**
     * Both avatar views start out visible with default styling. A configured border colour, icon
     * name and size then adjust them, and the visibility rules at the end decide the final state.
     * isUserMessage only affects the height choice and the final visibility.
     */
    fun setUpEndUserIcon(
            messageView: View,
            isUserMessage: Boolean
    ) {
        val avatarView = messageView.findViewById<View>(R.id.end_user_avatar_background)
        val userBackground = messageView.findViewById<ImageView>(R.id.end_user_avatar)

        val userIcon = stylesHolder
            .stylesOptions
            ?.chatStyles
            ?.consumerMessageStyle

        avatarView.visibility = View.VISIBLE
        userBackground.visibility = View.VISIBLE

        // The default border reuses the human-agent bubble border colour. It is replaced just
        // below when consumerMessageStyle supplies a non-empty colour.
        val borderColor = style.chatHumanAgentMessageBubbleBorderColor
        UjetViewStyler.applyAvatarBorderColor(style, borderColor, avatarView)
        UjetViewStyler.applyAvatarBackgroundColor(style, userBackground)

        val avatarBorderColor = userIcon?.border?.color
        if (!avatarBorderColor.isNullOrEmpty()) {
            StyleUtil.applyAvatarBorderColor(style, avatarBorderColor, avatarView)
        }

        val avatarUrl = userIcon?.icon?.icon
        // The configured icon value is resolved to a drawable id; 0 means no match, and both
        // avatar views are then hidden.
        val avatarDrawable = StyleUtil.getDrawableResIdByName(context, avatarUrl)
        if (avatarDrawable != 0) {
            FS.Resources_setImageResource(userBackground, avatarDrawable)

            val layout = messageView.findViewById<LinearLayout>(R.id.message_container)
            if (layout != null) {
                // The container's layout params are replaced outright with wrap-content params.
                // Only the end margin of half an avatar size is kept, so any margins from the
                // layout XML are dropped.
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val marginEnd = getDimensionPixelSize(
                    co.lorbemex.android.ui.R.dimen.ujet_chat_message_avatar_size_half
                )
                layoutParams.marginEnd = marginEnd
                layout.layoutParams = layoutParams
            }
        } else {
            avatarView.visibility = View.GONE
            userBackground.visibility = View.GONE
        }

        //Apply the configured icon size to the avatar background
        val iconSize = userIcon?.icon?.size
        // A configured size sets the avatar width to that many dp in pixels. The height comes from
        // getValueOrDefault, chosen by isUserMessage between that pixel size and 0.
        if (iconSize != null) {
            val size = userIcon?.icon?.size?.toFloat() ?: return
            val size24 = style.dpToPx(size).toInt()
            val params = avatarView.layoutParams
            params.width = size24
            params.height = params.getValueOrDefault(isUserMessage, size24, 0)
            avatarView.layoutParams = params
        }

        // An explicit visible = false always hides the avatar. Otherwise, non-user rows keep the
        // avatar's space (INVISIBLE) when a drawable was found and drop it (GONE) when none was.
        // User rows keep the visibility set above.
        if (userIcon?.icon?.visible == false) {
            avatarView.visibility = View.GONE
            userBackground.visibility = View.GONE
        } else if (!isUserMessage) {
            //Keep the space of a set avatar, otherwise remove it
            val visibility = if (avatarDrawable != 0) View.INVISIBLE else View.GONE
            avatarView.visibility = visibility
            userBackground.visibility = visibility
        }
    }

    /**
     * A Failed message, or one still Sending while adapter.canLoadMore is false, is shown as
     * failed. Its status is written back to the model as Failed, so it stays failed on later
     * binds.
     */
    fun setUpResendButton(
        chatMessage: SendableChatMessage,
        resendButton: ImageButton,
        resendMessageView: TextView
    ) {
        // canLoadMore is compared with == false here and == true in the click handler, so null
        // counts as neither. A Sending message with null canLoadMore shows no resend button, and a
        // click while it is null does nothing.
        if (chatMessage.messageStatus == ChatMessageStatus.Failed ||
            (chatMessage.messageStatus == ChatMessageStatus.Sending &&
                    adapter.canLoadMore == false)
        ) {
            chatMessage.messageStatus = ChatMessageStatus.Failed
            resendButton.visibility = View.VISIBLE
            UjetViewStyler.overrideTypeface(style, resendMessageView)
            resendMessageView.visibility = View.VISIBLE

            FS.Resources_setImageResource(resendButton, R.drawable.ujet_ic_resend)

            // A retry happens only with a listener set and canLoadMore true. In that case the
            // controls are hidden and the status becomes Resent before onMessageRetry runs.
            // Otherwise the click leaves the button showing.
            resendButton.setOnClickListener {
                val itemClickListener = adapter.itemClickListener
                val canLoadMore = adapter.canLoadMore
                if (itemClickListener != null && canLoadMore == true) {
                    resendButton.visibility = View.GONE
                    resendMessageView.visibility = View.GONE
                    chatMessage.messageStatus = ChatMessageStatus.Resent
                    itemClickListener.onMessageRetry(chatMessage)
                }
            }
        } else {
            resendButton.visibility = View.GONE
            resendMessageView.visibility = View.GONE
        }
    }

    /**
     * The avatar and border come from getHeaderConf. The layout is then set in up to two passes:
     * an overlapping-avatar pass when a size is set and the icon is visible, and a side-by-side
     * pass when the configured position is left. The second pass replaces the params set by the
     * first. Visibility, minimum padding and the agent name are settled last.
     */
    fun setUpAgentMessage(
            messageView: View,
            message: ChatMessage,
            isLast: Boolean,
            isHead: Boolean
    ) {
        val agentHeaderConfig = getHeaderConf(message)

        val agentAvatarBackground = messageView.findViewById<View>(R.id.agent_avatar_background)
        val agentAvatar = messageView.findViewById<ImageView>(R.id.agent_avatar)
        val agentMessage = messageView.findViewById<MarkdownTextView>(R.id.message)
        val agentDocumentRoot = messageView.findViewById<View>(R.id.document_container)
        val agentPhotoMessage = messageView.findViewById<View>(R.id.photo_image_view)

        val agentIcon = stylesHolder
            .stylesOptions
            ?.chatStyles
            ?.agentMessageStyle

        val iconSize = agentIcon?.icon?.size

        // A greeting keeps its avatar space (INVISIBLE) without showing an avatar, so its bubble
        // lines up with agent rows.
        val visibility = if (message is GreetingChatMessage) View.INVISIBLE else View.VISIBLE

        if (agentAvatarBackground != null) {
            agentAvatarBackground.visibility = visibility
            UjetViewStyler.applyAvatarBorderColor(
                style,
                agentHeaderConfig.avatarBorderColor,
                agentAvatarBackground
            )
        }

        agentAvatar?.let { imageView ->
            imageView.visibility = visibility
            UjetViewStyler.applyAvatarBackgroundColor(style, imageView)
            // The avatar loads from the header's url. When that fails or the url is null, the
            // fallback drawable is shown, tinted with colorPrimary.
            imageView.loadOrSetDefault(
                path = agentHeaderConfig.avatarUrl,
                fallback = agentHeaderConfig.defaultAvatarDrawable,
                fallbackTint = style.colorPrimary
            )
        }

        val avatarBorderColor = agentIcon?.border?.color
        if (!avatarBorderColor.isNullOrEmpty() && agentAvatar != null) {
            StyleUtil.applyAvatarBorderColor(style, avatarBorderColor, agentAvatar)
        }

        // agentName holds a pixel offset, not a name: 2 dp plus the configured border width. For
        // example, a border width of 3 at density 2 gives 4 + 3 = 7.
        val borderWidth = agentIcon?.border?.width ?: 0
        val defaultSpacing = style.dpToPx(2F).toInt() //plus default 2 for spacing
        val agentName = defaultSpacing + borderWidth

        // The position is compared in lowercase with the LEFT constant's name, so "Left" and
        // "LEFT" both match. A null position means not left.
        val agentIconMessagePosition = agentIcon
            ?.icon
            ?.position
            ?.lowercase()

        var isAvatarOnLeftSide = agentIconMessagePosition == AgentMessageStyle.Position.LEFT.name.lowercase()
        val bubblePadding = getDimensionPixelSize(co.lorbemex.android.ui.R.dimen.ujet_chat_message_padding)

        // This pass needs both a configured size and visible == true. A null visible flag skips
        // it.
        if (iconSize != null && (agentIcon?.icon?.visible == true)) {
            val correctedMessageIconSize =
                (agentIcon?.icon?.size ?: return).toFloat()
            val size24 = style.dpToPx(correctedMessageIconSize).toInt()
            val layoutHeight = getValueOrDefault(isHead, size24, 0)
            val marginLong = style.dpToPx(correctedMessageIconSize / 2).toInt()
            val avatarParams = RelativeLayout.LayoutParams(size24, layoutHeight)

            // The avatar's top aligns with the first content view present: message, then photo,
            // then document. With none present, 0 leaves it without an anchor.
            avatarParams.addRule(
                RelativeLayout.ALIGN_TOP,
                when {
                    agentMessage != null -> R.id.message
                    agentPhotoMessage != null -> R.id.photo_image_view
                    agentDocumentRoot != null -> R.id.document_container
                    else -> 0
                }
            )

            // marginLong is half the icon size, so this negative margin lifts the avatar by half
            // its height above the content's top edge. For example, a 30 dp icon is raised by 15
            // dp.
            avatarParams.topMargin = -marginLong
            agentAvatarBackground?.layoutParams = avatarParams

            val messageParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Each content view is shifted in by marginLong, so the avatar overlaps the bubble's
            // leading edge by half its width.
            messageParams.marginStart = marginLong
            messageParams.addRule(RelativeLayout.BELOW, R.id.agent_name)
            agentMessage?.layoutParams = messageParams

            val documentParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Document and photo views get a top margin instead of a BELOW rule. With a 30 dp icon
            // at density 2 and the offset of 7 above, the top margin is 30 + 7 = 37 px.
            val topMargin = (marginLong + agentName)
            documentParams.topMargin = topMargin
            documentParams.marginStart = marginLong
            agentDocumentRoot?.layoutParams = documentParams

            agentPhotoMessage?.let { photoMessageView ->
                val photoMessageViewParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                photoMessageViewParams.topMargin = topMargin
                photoMessageViewParams.marginStart = marginLong
                photoMessageViewParams.marginEnd = style.dpToPx(120F).toInt()
                photoMessageView.layoutParams = photoMessageViewParams
            }

            // With the avatar on the left it sits outside the bubble, so the normal padding is
            // enough. Otherwise the start padding is marginLong so the text clears the overlapping
            // avatar.
            val messageSpacing = if (isAvatarOnLeftSide) {
                bubblePadding
            } else {
                marginLong
            }
            if (agentMessage != null) {
                agentMessage.setPaddingRelative(
                    messageSpacing,
                    bubblePadding,
                    bubblePadding,
                    bubblePadding
                )
            }
        }

        // This pass runs whether or not the overlap pass ran, and uses 20 dp when no size is
        // configured. The avatar is pushed down by one full avatar size. The name and content are
        // placed after the avatar, indented by half an avatar size, and the content sits below the
        // name.
        if (isAvatarOnLeftSide) {
            val agentNameTextView = messageView.findViewById<TextView>(R.id.agent_name)
            val correctedMessageIconSize =
                agentIcon?.icon?.size?.toFloat() ?: 20F // 20 as default
            val messageIconSize24dp = style.dpToPx(correctedMessageIconSize).toInt()
            val height = getValueOrDefault(isHead, messageIconSize24dp, 0)

            if (agentAvatarBackground != null) {
                val avatarParams = RelativeLayout.LayoutParams(messageIconSize24dp, height)
                val extraTopOffset =
                    context.resources.getDimensionPixelSize(co.lorbemex.android.ui.R.dimen.ujet_chat_message_avatar_size)
                avatarParams.topMargin = extraTopOffset
                agentAvatarBackground.layoutParams = avatarParams
            }

            //agent name postions
            val nameLayoutParam = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            nameLayoutParam.addRule(
                RelativeLayout.END_OF,
                R.id.agent_avatar_background
            )
            val leftMargin = getDimensionPixelSize(co.lorbemex.android.ui.R.dimen.ujet_chat_message_avatar_size_half)
            nameLayoutParam.marginStart = leftMargin
            agentNameTextView.layoutParams = nameLayoutParam

            val messageLayoutParam = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            messageLayoutParam.addRule(
                RelativeLayout.END_OF,
                R.id.agent_avatar_background
            )
            messageLayoutParam.addRule(
                RelativeLayout.BELOW,
                R.id.agent_name
            )
            messageLayoutParam.marginStart = leftMargin
            agentMessage?.layoutParams = messageLayoutParam

            // The document view receives the same LayoutParams instance as the message view, so
            // both get identical rules and margins.
            agentDocumentRoot?.layoutParams = messageLayoutParam

            agentPhotoMessage?.let { photoMessageView ->
                val photoMessageParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.END_OF, R.id.agent_avatar_background)
                        addRule(RelativeLayout.BELOW, R.id.agent_name)
                        marginStart = leftMargin
                        marginEnd = style.dpToPx(120f).toInt()
                    }
                photoMessageView.layoutParams = photoMessageParams
            }
        }

        // visible = false hides the avatar entirely. Otherwise only the head of a run shows it,
        // and later rows keep its space (INVISIBLE) so their bubbles stay aligned.
        if ((agentIcon != null && agentIcon.icon?.visible == false)) {
            agentAvatarBackground?.visibility = View.GONE
            agentAvatar?.visibility = View.GONE
        } else if (!isHead) {
            agentAvatarBackground?.visibility = View.INVISIBLE
            agentAvatar?.visibility = View.INVISIBLE
        }

        //Keep at least the default bubble padding on every side
        if (agentMessage != null) {
            // Each side is raised to at least bubblePadding, while larger values such as a
            // marginLong start padding are kept. For example, a start padding of 30 with a
            // bubblePadding of 16 stays 30.
            val leftX = maxOf(bubblePadding, agentMessage.paddingStart)
            val topX = maxOf(bubblePadding, agentMessage.paddingTop)
            val rightX = maxOf(bubblePadding, agentMessage.paddingEnd)
            val bottomX = maxOf(bubblePadding, agentMessage.paddingBottom)
            agentMessage.setPaddingRelative(leftX, topX, rightX, bottomX)
        }
        updateAgentName(messageView, agentHeaderConfig.agentName, isHead, isLast)
    }

    /**
     * avatarBorderColor is a colour int, and defaultAvatarDrawable is a drawable resource id shown
     * when avatarUrl is null or fails to load.
     */
    data class ChatHeaderConfig(
        val agentName: String?,
        val avatarBorderColor: Int,
        val avatarUrl: String?,
        val defaultAvatarDrawable: Int
    )

    /**
     * Non-head rows drop the name (GONE). The head row shows the styled name only when it is also
     * last. A head row that is not last keeps the name's space as INVISIBLE without setting its
     * text, so it still holds whatever text it had before.
     */
    fun updateAgentName(
            view: View,
            name: String?,
            isHead: Boolean,
            isLast: Boolean
    ) {
        val agentNameView = view.findViewById<TextView>(R.id.agent_name)
        agentNameView?.let { textView ->

            textView.visibility =   when {
                !isHead -> View.GONE
                isLast -> {
                    UjetViewStyler.styleSecondaryText(style, textView)
                    UjetViewStyler.overrideTypeface(style, textView)
                    textView.text = name
                    View.VISIBLE
                }
                else -> {
                    View.INVISIBLE
                }
            }
        }
    }

    companion object
}
