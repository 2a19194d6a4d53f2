/*
 * Persists and reads back one PSA configuration in a private SharedPreferences file. savePsaConfig
 * writes every field in a single apply, and the getters read single keys from that same file,
 * returning null when nothing was saved. clearPreferences wipes the whole file.
 * getEnabledSmartActions turns the stored name set back into SmartActionType values.
 */
package co.lorbemex.android.common.util

import android.content.Context
import android.content.SharedPreferences
import co.lorbemex.android.smartaction.data.SmartActionType

class PsaUtil {
    companion object {
        fun clearPreferences(context: Context) {
            getPsaPreferences(context).edit().clear().apply()
        }

        fun savePsaConfig(
            context: Context,
            channelSelected: String?,
            menuId: Int,
            voiceMail: String?,
            deflectionType: String?,
            email: String?,
            emailTitle: String?,
            skipEnabled: Boolean,
            enabledSmartActions: Set<String>
        ) {
            // Opens the same file that getPsaPreferences returns, so values written here are what
            // the getters and clearPreferences see. apply updates memory at once and writes to
            // disk in the background.
            context.getSharedPreferences(
                "co.lorbemex.android.preferences.psa.config", Context.MODE_PRIVATE
            )
                .edit()
                .putString("channel_selected", channelSelected)
                .putInt("menu_id", menuId)
                .putString("voice_mail_reason", voiceMail)
                .putString("email", email)
                .putString("email_title", emailTitle)
                .putString("deflection_type", deflectionType)
                .putBoolean("skip_enabled", skipEnabled)
                .putStringSet("enbled_smart_actions", enabledSmartActions)
                .apply()
        }

        fun getPsaPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(
                "co.lorbemex.android.preferences.psa.config", Context.MODE_PRIVATE
            )
        }

        fun getDeflectionType(context: Context): String? {
            return context.getSharedPreferences(
                "co.lorbemex.android.preferences.psa.config", Context.MODE_PRIVATE
            ).getString("deflection_type", null)
        }

        fun getEmail(context: Context): String? {
            return getPsaPreferences(context).getString("email", null)
        }

        fun getEmailTitle(context: Context): String? {
            return getPsaPreferences(context).getString("email_title", null)
        }

        /**
         * A method which fetches the current enabled smart actions settings from
         * the persistent storage and returns it in list format
         */
        fun getEnabledSmartActions(context: Context): ArrayList<SmartActionType> {
            val userPreference = context.getSharedPreferences(
                "co.lorbemex.android.preferences.psa.config", Context.MODE_PRIVATE
            )
            val enabledSmartActions = arrayListOf<SmartActionType>()

            // A missing key yields the empty default set, which leads to an empty list.
            val enabledSettingAsString = userPreference.getStringSet(
                "enbled_smart_actions", setOf()
            ) ?: return enabledSmartActions

            // Walking the enum rather than the stored set keeps the result in enum declaration
            // order. It also drops any stored name that matches no SmartActionType constant, since
            // contains compares whole, case-sensitive strings.
            for (action in SmartActionType.values()) {
                if (enabledSettingAsString.contains(action.name)) {
                    enabledSmartActions.add(action)
                }
            }

            return enabledSmartActions
        }
    }
}
