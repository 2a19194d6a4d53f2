package co.lorbemex.android.data

import android.content.Context
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.data.model.Chat
import co.lorbemex.android.data.model.Communication
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.smartaction.data.SmartActionType

/**
 * What the library keeps on the device between sessions.
 */
class LocalRepository private constructor(context: Context, private val configuration: Configuration) {

    private val preferences = context.applicationContext
        .getSharedPreferences("co.lorbemex.android.data.local", Context.MODE_PRIVATE)

    /**
     * The language the user chose, else the one chosen for the user.
     */
    var userPreferredLanguage: String?
        get() = preferences.getString(KEY_LANGUAGE, null)
        set(value) = preferences.edit().putString(KEY_LANGUAGE, value).apply()

    val rateRepository = RateRepository(preferences)

    val callRepository = CallRepository()

    /** The call of the running communication, as last fetched. */
    var call: Call? = null

    /** The chat of the running communication, as last fetched. */
    var chat: Chat? = null

    var company: Company? = null

    /** The chat or call in progress. */
    val ongoingCommunication: Communication?
        get() = chat ?: call

    /** The smart action the agent (or a pre-session step) asked for, kept until it is answered. */
    fun getOngoingSmartAction(): SmartActionType? =
        preferences.getString(KEY_SMART_ACTION_TYPE, null)?.let { name -> SmartActionType.values().firstOrNull { it.name == name } }

    fun getOngoingSmartActionId(): Int = preferences.getInt(KEY_SMART_ACTION_ID, 0)

    fun isOngoingSmartActionAgentRequest(): Boolean = preferences.getBoolean(KEY_SMART_ACTION_AGENT_REQUEST, false)

    fun setOngoingSmartAction(id: Int, type: SmartActionType, isAgentRequest: Boolean) {
        preferences.edit().putInt(KEY_SMART_ACTION_ID, id).putString(KEY_SMART_ACTION_TYPE, type.name)
            .putBoolean(KEY_SMART_ACTION_AGENT_REQUEST, isAgentRequest).apply()
    }

    fun clearOngoingSmartAction() {
        preferences.edit().remove(KEY_SMART_ACTION_ID).remove(KEY_SMART_ACTION_TYPE).remove(KEY_SMART_ACTION_AGENT_REQUEST).apply()
    }

    fun isOngoingPsa(): Boolean = preferences.getBoolean(KEY_ONGOING_PSA, false)

    fun setOngoingPsa(ongoing: Boolean) = preferences.edit().putBoolean(KEY_ONGOING_PSA, ongoing).apply()

    fun isPendingPsaResultsSent(): Boolean = preferences.getBoolean(KEY_PSA_RESULTS_SENT, false)

    fun setPendingPsaResultsSent(sent: Boolean) = preferences.edit().putBoolean(KEY_PSA_RESULTS_SENT, sent).apply()

    /** Forgets the session: its communication, company and smart-action state (the language stays). */
    fun clearSessionData() {
        call = null
        chat = null
        company = null
        clearOngoingSmartAction()
        preferences.edit().remove(KEY_ONGOING_PSA).remove(KEY_PSA_RESULTS_SENT).apply()
    }

    companion object {
        private const val KEY_LANGUAGE = "user_preferred_language"
        private const val KEY_SMART_ACTION_ID = "ongoing_smart_action_id"
        private const val KEY_SMART_ACTION_TYPE = "ongoing_smart_action_type"
        private const val KEY_SMART_ACTION_AGENT_REQUEST = "ongoing_smart_action_agent_request"
        private const val KEY_ONGOING_PSA = "ongoing_psa"
        private const val KEY_PSA_RESULTS_SENT = "pending_psa_results_sent"

        @Volatile
        private var instance: LocalRepository? = null

        @JvmStatic
        fun getInstance(context: Context, configuration: Configuration): LocalRepository =
            instance ?: synchronized(this) {
                instance ?: LocalRepository(context, configuration).also { instance = it }
            }
    }
}
