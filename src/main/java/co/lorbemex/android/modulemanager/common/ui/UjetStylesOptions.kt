/*
 * Holds optional chat styling: quick-reply button layout and chat styles. Both are set through a
 * chaining Builder, and build() reads the builder's current values into read-only fields. Chat
 * styles can be given as an object or as JSON that the UjetUI entry point turns into ChatStyles.
 */
package co.lorbemex.android.modulemanager.common.ui

import co.lorbemex.android.modulemanager.EntryPointFactory
import co.lorbemex.android.modulemanager.common.ui.domain.ChatStyles
import co.lorbemex.android.modulemanager.entrypoints.ui.UjetUI

class UjetStylesOptions private constructor(builder: Builder) {
    val chatQuickReplyButtonsStyle: QuickReplyButtonsStyle? = builder.chatQuickReplyButtonsStyle
    val chatStyles: ChatStyles? = builder.chatStyles

    /**
     * Builder class used to create UjetStylesOptions object.
     */
    class Builder {

        internal var chatQuickReplyButtonsStyle: QuickReplyButtonsStyle? = null
        internal var chatStyles: ChatStyles? = null

        fun setChatStyles(chatStyles: ChatStyles): Builder {
            this.chatStyles = chatStyles
            return this
        }
        
        /**
         * Whatever the entry point returns, null included, overwrites styles set earlier; the last
         * setChatStyles call wins.
         */
        fun setChatStyles(chatStylesJson: String?): Builder {
            this.chatStyles = EntryPointFactory
                .provideEntryPoint(UjetUI::class.java)
                .buildChatStylesFromJson(chatStylesJson)
            return this
        }
        
        /**
         * Gets a created UjetStylesOptions object.
         * @return Created UjetStylesOptions object.
         */
        fun build(): UjetStylesOptions { // Returns created config object
            // Values are read at this call, so calling setters on the builder afterwards doesn't
            // change objects already built.
            return UjetStylesOptions(this)
        }

        fun setChatQuickReplyButtonsStyle(chatQuickReplyButtonsStyle: QuickReplyButtonsStyle): Builder {
            this.chatQuickReplyButtonsStyle = chatQuickReplyButtonsStyle
            return this
        }
    }

    companion object {
        enum class QuickReplyButtonsStyle {
            GROUPED, INDIVIDUAL
        }
    }
}
