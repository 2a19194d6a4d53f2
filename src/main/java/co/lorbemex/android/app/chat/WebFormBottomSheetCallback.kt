/*
 * Drives the chat's web form bottom sheet. While the user drags, it snaps the sheet fully
 * collapsed or expanded by comparing the slide offset with the one stored on ChatFragment. On each
 * settled state it resizes the sheet and records the new offset. Collapsed fits the sheet to its
 * content and hides the hint; every other state fills the parent.
 */
package co.lorbemex.android.app.chat

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class WebFormBottomSheetCallback(
    private val hintText: TextView,
    private val contentLayout: RelativeLayout,
    private val chatFragment: ChatFragment
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // The value is positive when the sheet moved down from the stored offset and negative when
        // it moved up. For example, a stored 1 and a slide of 0.9 give 0.1, which collapses the
        // sheet.
        val isSwiping = chatFragment.bottomSheetOffset - slideOffset
        if (!chatFragment.isFormClosed) {
            // Collapse the form if it is dragged down.
            if (isSwiping > 0) {
                chatFragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
            // Expand the form if it is dragged up.
            else if (isSwiping < 0) {
                chatFragment.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            BottomSheetBehavior.STATE_COLLAPSED -> {
                hintText.visibility = View.GONE

                val dynamicContentHeight = contentLayout.height
                chatFragment.webFormBottomSheet?.layoutParams =
                    chatFragment.webFormBottomSheet?.layoutParams
                        ?.apply {
                            height = dynamicContentHeight
                        }
                chatFragment.bottomSheetBehavior?.peekHeight =
                    dynamicContentHeight + (chatFragment.inputBarLayout?.mainInputContainerHeight ?: 80)
                // The stored offsets 0 and 1 mark the collapsed and expanded ends that onSlide
                // measures drags against.
                chatFragment.bottomSheetOffset = 0f
                if (chatFragment.isOptInBannerVisible) {
                    chatFragment.webFormBottomSheet?.visibility = View.GONE
                }
            }

            else -> {
                chatFragment.webFormBottomSheet?.layoutParams =
                    chatFragment.webFormBottomSheet?.layoutParams
                        ?.apply {
                            height = ViewGroup.LayoutParams.MATCH_PARENT
                        }
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    chatFragment.bottomSheetOffset = 1f
                    hintText.visibility = View.VISIBLE
                }
            }
        }
    }
}
