/*
 * Runs the chat screen: it styles the toolbar, status bar and back button from the current style
 * settings and hosts a single ChatFragment under the tag "ChatFragment". An error code and message
 * can arrive in the launching intent. readErrorFromIntent turns them into the errorMessage and
 * errorType fields, and those fields become the arguments of the ChatFragment built in onCreate or
 * rebuilt in onNewIntent. Back and up navigation go to an EmailFragment's presenter when one is
 * present. Otherwise they pop the back stack, or finish the activity when at most one entry
 * remains. startChat launches the screen only while UjetChatService is running.
 */
package co.lorbemex.android.app.chat

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import co.lorbemex.android.R
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.clean.presentation.email.EmailFragment
import co.lorbemex.android.common.util.ServiceUtil
import co.lorbemex.android.common.util.WebViewUtil
import co.lorbemex.android.libs.logger.Logger
import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.service.UjetChatService
import co.lorbemex.android.ui.style.UjetStyle
import co.lorbemex.android.ui.util.StyleUtil
import java.net.HttpURLConnection
import java.util.Locale

class UjetChatActivity : UjetBaseActivity() {

    /**
     * Set by readErrorFromIntent and copied into the arguments of every ChatFragment this activity
     * creates; both keep their previous values when an intent carries no "error_code".
     */
    private var errorMessage: String? = null
    private var errorType = false

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_chat)

        setTheme(R.style.Theme_UjetButton_GroupedQuickReplyListButton)

        val toolbar = findViewById<Toolbar>(R.id.toolbar).apply {
            setBackgroundColor(ujetStyle.colorPrimary)
        }

        setSupportActionBar(toolbar)
        // The back button's visibility and image come from the custom chat styles; any missing
        // level of the style chain falls back to the defaults below.
        applicationContext?.let { context ->
            val configuration = EntryPointFactory.provideEntryPoint(Configuration::class.java)
            val uiStyle = UjetStyle.getInstance(context, configuration)
            val styleConfig = uiStyle.customStylesOptions
            val backButtonStyle = styleConfig?.chatStyles?.backButtonStyle
            // With no back button style configured, the up arrow is shown.
            val visible = backButtonStyle?.visible ?: true
            val backButtonImageStyle = backButtonStyle?.image
            val backButtonImageId = StyleUtil.getDrawableResIdByName(
                context, backButtonImageStyle
            )

            supportActionBar?.let {
                it.title = getString(R.string.ujet_chat_title).uppercase(Locale.ROOT)
                it.setDisplayHomeAsUpEnabled(visible)

                // A resource id of 0 is treated as no custom image, so the default up indicator
                // stays.
                if (backButtonImageId != 0) {
                    // use a scaled image if possible, else fall back to the resource id
                    try {
                        val backArrowDrawable = AppCompatResources.getDrawable(
                            context, backButtonImageId
                        )
                        // The cast throws when the drawable is not a BitmapDrawable (for example a
                        // vector), and the catch below handles that case.
                        val bitmap = (backArrowDrawable as BitmapDrawable).bitmap
                        // The bitmap is scaled to 50 by 50 pixels so that a large image does not
                        // overflow the toolbar.
                        it.setHomeAsUpIndicator(
                            BitmapDrawable(
                                resources,
                                Bitmap.createScaledBitmap(
                                    bitmap, 50, 50, true
                                )
                            )
                        )
                    } catch (exception: Exception) {
                        // Lets the action bar load the resource itself, unscaled.
                        it.setHomeAsUpIndicator(backButtonImageId)
                    }
                }
            }
        }

        window.statusBarColor = ujetStyle.colorPrimary

        // Must run before the fragment is built, since the fragment arguments are taken from the
        // fields this call sets.
        readErrorFromIntent(intent)

        // After recreation the fragment manager restores the existing ChatFragment, so a new one
        // is added only when none is found.
        if (supportFragmentManager.findFragmentByTag("ChatFragment") == null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.ujet_anim_slide_out_left,
                    R.anim.ujet_anim_slide_in_right
                )
                .add(
                    R.id.fragment_container, ChatFragment().apply {
                        arguments = Bundle().apply {
                            putString("error_message", errorMessage)
                            putBoolean("error_type", errorType)
                        }
                    }, "ChatFragment"
                )
                .commit()
        }
    }

    /**
     * Does nothing without an "error_code" extra. With one, only a 409 code plus a non-empty
     * message keeps that message and sets errorType. Any other combination clears errorType and
     * substitutes the generic connect-failure text.
     */
    private fun readErrorFromIntent(intent: Intent?) {
        intent?.let {
            if (it.hasExtra("error_code")) {
                val errorCode = it.getIntExtra("error_code", NO_ERROR_CODE)
                var errorMessage = if (it.hasExtra("error_message")) {
                    it.getStringExtra("error_message")
                } else {
                    null
                }

                // Example: code 409 with message "Busy" gives errorType true and "Busy". Code 409
                // with an empty message, or code 500, gives false and the generic string.
                if (errorCode == HttpURLConnection.HTTP_CONFLICT && !errorMessage.isNullOrEmpty()) {
                    errorType = true
                } else {
                    errorType = false
                    errorMessage = getString(R.string.ujet_error_chat_connect_fail_android)
                }

                this.errorMessage = errorMessage
            }
        }
    }

    override fun setUpContent() {
        // When WebView cannot be used, the SDK is closed after a warning; otherwise nothing
        // happens here.
        if (WebViewUtil.isWebViewUnavailable(applicationContext)) {
            Logger.warning("Web view is disabled")
            WebViewUtil.showErrorAndCloseSdk(applicationContext)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // A repeat count of 0 means a held Back key acts once; the event is consumed whichever
        // branch runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            val fragment = supportFragmentManager.findFragmentByTag("EmailFragment")
            if (fragment is EmailFragment) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    fragment.presenter?.onBackPressed()
                } else {
                    fragment.javaClass
                }
            } else {
                // With one back-stack entry or none, the activity finishes instead of popping, so
                // the screen is never left empty.
                if (supportFragmentManager.backStackEntryCount > 1) {
                    supportFragmentManager.popBackStack()
                } else {
                    finish()
                }
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("RestrictedApi")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.info("Started the chat activity with new intent")
        readErrorFromIntent(intent)
        val transaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.ujet_anim_slide_out_left,
                R.anim.ujet_anim_slide_in_right
            )

        val chatFragment = supportFragmentManager.findFragmentByTag("ChatFragment")
        chatFragment?.let {
            transaction.remove(it)
        }
        transaction.add(
            R.id.fragment_container, ChatFragment().apply {
                arguments = Bundle().apply {
                    putString("error_message", errorMessage)
                    putBoolean("error_type", errorType)
                }
            }, "ChatFragment"
        ).commit()


    }

    /**
     * Uses the same pop-or-finish rule as the non-email branch of onKeyDown.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }

        return true
    }

    companion object {
        /**
         * Fallback for getIntExtra; it is read only after hasExtra has confirmed that the key
         * exists.
         */
        const val NO_ERROR_CODE = 0

        @JvmStatic
        fun startChat(context: Context) {
            // Without a running chat service the call only logs and returns, so no chat screen
            // opens.
            if (!ServiceUtil.isServiceRunning(
                    context,
                    UjetChatService::class.java
                )
            ) {
                Logger.warning("Try to start chat activity without chat service")
                return
            }
            val intent = Intent(context, UjetChatActivity::class.java)
            // NEW_TASK allows launching from a non-activity context. REORDER_TO_FRONT reuses a
            // running instance rather than stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            context.startActivity(intent)
        }
    }
}
