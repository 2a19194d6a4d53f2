/*
 * Declares how chat styles are built from a JSON string; the companion's default implementation
 * returns null for every input, including null.
 */
package co.lorbemex.android.modulemanager.entrypoints.ui

import co.lorbemex.android.modulemanager.common.ui.domain.ChatStyles

public interface UjetUI {

    public fun buildChatStylesFromJson(chatStylesJson: String?): ChatStyles?

    public companion object {
        public val defaultImplementation: UjetUI = object: UjetUI {
            override fun buildChatStylesFromJson(chatStylesJson: String?): ChatStyles? {
                return null
            }
        }
    }

}
