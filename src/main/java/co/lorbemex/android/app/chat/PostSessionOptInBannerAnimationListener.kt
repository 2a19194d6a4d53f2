/*
 * Slides the opt-in banner up from one banner-height below its place over 300 ms after layout. It
 * removes itself first, so the animation starts only once.
 */
package co.lorbemex.android.app.chat

import android.view.ViewTreeObserver
import android.view.animation.TranslateAnimation

internal class PostSessionOptInBannerAnimationListener(
    private val chatFragment: ChatFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        chatFragment.optInBannerContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val height = chatFragment.optInBannerContainer?.height?.toFloat() ?: 0F
        val animation = TranslateAnimation(0f, 0f, height, 0f)
        animation.duration = 300L
        chatFragment.optInBannerContainer?.startAnimation(animation)

    }

}
