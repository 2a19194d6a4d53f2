/*
 * Refreshes the download-status icon on the chat row that holds the media being downloaded,
 * reading the row position, media type and download outcome from the ChatFragment it was given.
 * update is a suspend function, so it must be called from a coroutine. It looks up the view holder
 * once, waits 300 ms and looks again if the row is not bound yet, then branches on the media type
 * string. Photo and video rows show the icon, set its state and notify the holder's adapter. Audio
 * and document rows first re-anchor the document container to the start of the icon. If the holder
 * is still missing or of another class, nothing changes.
 */
package co.lorbemex.android.app.chat

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import co.lorbemex.android.R
import co.lorbemex.android.app.chat.viewholders.HumanAgentDocumentChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentPhotosChatMessageViewHolder
import co.lorbemex.android.app.chat.viewholders.HumanAgentVideosChatMessageViewHolder
import kotlinx.coroutines.delay

/**
 * Helper for updating UI of [ChatFragment] for download attachment.
 */
internal class DownloadAttachmentViewUpdater(private val chatFragment: ChatFragment) {

    suspend fun update() {
        var holder = chatFragment.messageRecyclerView
            ?.findViewHolderForAdapterPosition(chatFragment.mediaAdapterPosition)
        if (holder == null) {
            // Retry once after a short delay if the view holder is not available yet
            delay(300)
            holder = chatFragment.messageRecyclerView
                ?.findViewHolderForAdapterPosition(chatFragment.mediaAdapterPosition)
        }

        // Only the literal strings photo, video, audio and document are handled; any other media
        // type leaves the row untouched.
        when (chatFragment.mediaType) {
            "photo" -> {
                (holder as? HumanAgentPhotosChatMessageViewHolder)?.let {
                    ChatMediaUtil.showDownloadIcon(it.itemView)
                    ChatMediaUtil.updateDownloadStatusIcon(
                        it.itemView.findViewById<ImageView>(R.id.download_attachment_icon),
                        it.style,
                        chatFragment.isMediaDownloadSucceeded
                    )
                    // Calls notifyDataSetChanged on the holder's own adapter so its bound items
                    // redraw; the audio and document branch makes no such call.
                    it.adapter?.notifyDataSetChanged()
                }
            }
            "video" -> {
                (holder as? HumanAgentVideosChatMessageViewHolder)?.let {
                    ChatMediaUtil.showDownloadIcon(it.itemView)
                    ChatMediaUtil.updateDownloadStatusIcon(
                        it.itemView.findViewById<ImageView>(R.id.download_attachment_icon),
                        it.style,
                        chatFragment.isMediaDownloadSucceeded
                    )
                    it.adapter?.notifyDataSetChanged()
                }
            }
            "audio", "document" -> {
                (holder as? HumanAgentDocumentChatMessageViewHolder)?.let {
                    val result = chatFragment.isMediaDownloadSucceeded
                    val attachmentIcon = R.id.download_attachment_icon
                    val container = it.itemView.findViewById<RelativeLayout>(R.id.document_container)
                    if (container != null) {
                        // The new params replace the container's existing ones, so any margins or
                        // rules from the layout are dropped. Only MATCH_PARENT width, WRAP_CONTENT
                        // height and START_OF the icon remain.
                        val param = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        param.addRule(RelativeLayout.START_OF, attachmentIcon)
                        container.layoutParams = param
                    }
                    ChatMediaUtil.showDownloadIcon(it.itemView)
                    ChatMediaUtil.updateDownloadStatusIcon(
                        it.itemView.findViewById<ImageView>(R.id.download_attachment_icon),
                        it.style,
                        result
                    )
                }
            }
        }
    }
}
