/*
 * Holds the state of a text smart action that runs before a session: a text string plus notified,
 * ended and status strings, stored under the annotated keys. load() reads the cached copy from
 * attachTextCache.json through SmartActionManager and copies each field onto this instance.
 * reset() asks the manager to act on that file, passing no media list.
 */
package co.lorbemex.android.smartaction.presession

import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.smartaction.PreSessionSmartAction
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class TextPreSessionSmartAction : PreSessionSmartAction() {

    @SerializedName("ended_at")
    private var endedAt: String? = null

    @SerializedName("notified_at")
    private var notifiedAt: String? = null

    @SerializedName("status")
    private var status: String? = null

    private val cacheFilePath = "attachTextCache.json"

    override fun getCacheFilePath() = cacheFilePath

    @SerializedName("text")
    private var text = ""

    override fun isNotified(): Boolean {
        // Notified only when notifiedAt is non-null and non-empty.
        return notifiedAt?.isNotEmpty() ?: false
    }

    override fun setNotifiedAt(notifiedTime: String?) {
        notifiedAt = notifiedTime
    }

    override fun getType(): SmartActionType {
        return SmartActionType.TEXT
    }

    override fun load() {
        val actionToLoad = SmartActionManager.load(TextPreSessionSmartAction::class.java,
            this, cacheFilePath) as TextPreSessionSmartAction?
        text = actionToLoad?.text ?: ""
        notifiedAt = actionToLoad?.notifiedAt
        endedAt = actionToLoad?.endedAt
        status = actionToLoad?.status
    }

    override fun reset() {
        // The third argument is null because this action holds text, not media.
        SmartActionManager.deleteCachedAction(this, cacheFilePath, null)
    }

    override fun setEndedAt(endedAt: String?) {
        this.endedAt = endedAt
    }

    fun getText() = text

    fun setText(text: String) {
        // Only the in-memory text changes here.
        this.text = text
    }

    override fun getEndedAt() = endedAt

    override fun getStatus() = status

    override fun setStatus(status: String?) {
        this.status = status
    }

    override fun getNotifiedAt() = notifiedAt
}
