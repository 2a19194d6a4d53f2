/*
 * Tracks whether a verification step that runs before a session has been completed, together with
 * notified, ended and status strings stored under the annotated keys. load() reads the cached copy
 * from verificationCache.json through SmartActionManager and overwrites every field from it.
 * reset() passes that file name to the manager with no media list. The verified flag starts false
 * and can only be set to true in memory.
 */
package co.lorbemex.android.smartaction.presession

import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.smartaction.PreSessionSmartAction
import co.lorbemex.android.smartaction.data.SmartActionType
import co.lorbemex.android.smartaction.manager.SmartActionManager

internal class VerificationPreSessionSmartAction : PreSessionSmartAction() {

    @SerializedName("ended_at")
    private var endedAt: String? = null

    @SerializedName("notified_at")
    private var notifiedAt: String? = null

    @SerializedName("status")
    private var status: String? = null

    @SerializedName("verified")
    private var verified = false

    private val cacheFilePath = "verificationCache.json"

    override fun getCacheFilePath() = cacheFilePath

    override fun isNotified(): Boolean {
        // A null or empty notifiedAt reads as not yet notified.
        return notifiedAt?.isNotEmpty() ?: false
    }

    override fun setNotifiedAt(notifiedTime: String?) {
        notifiedAt = notifiedTime
    }

    override fun getType(): SmartActionType {
        return SmartActionType.VERIFY
    }

    override fun load() {
        val actionToLoad = SmartActionManager.load(VerificationPreSessionSmartAction::class.java,
            this, cacheFilePath) as VerificationPreSessionSmartAction?
        verified = actionToLoad?.verified ?: false
        notifiedAt = actionToLoad?.notifiedAt
        endedAt = actionToLoad?.endedAt
        status = actionToLoad?.status
    }

    override fun reset() {
        // Null media because verification carries no attachments.
        SmartActionManager.deleteCachedAction(this, cacheFilePath, null)
    }

    override fun setEndedAt(endedAt: String?) {
        this.endedAt = endedAt
    }

    fun isVerified() = verified

    /**
     * No method here clears the flag; only load can bring back false from the cache.
     */
    fun markVerified() {
        verified = true
    }

    override fun getEndedAt() = endedAt

    override fun getStatus() = status

    override fun setStatus(status: String?) {
        this.status = status
    }

    override fun getNotifiedAt() = notifiedAt
}
