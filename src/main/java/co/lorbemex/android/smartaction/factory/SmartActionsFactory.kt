package co.lorbemex.android.smartaction.factory

import co.lorbemex.android.smartaction.PreSessionSmartAction
import co.lorbemex.android.smartaction.presession.PhotoPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.TextPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VerificationPreSessionSmartAction
import co.lorbemex.android.smartaction.presession.VideoPreSessionSmartAction

/**
 * Holds one instance of each pre-session action, loaded from its cache file when first used.
 */
object SmartActionsFactory {

    private val types = listOf(
        VerificationPreSessionSmartAction::class.java,
        PhotoPreSessionSmartAction::class.java,
        VideoPreSessionSmartAction::class.java,
        TextPreSessionSmartAction::class.java
    )

    private val created = linkedMapOf<Class<*>, PreSessionSmartAction>()

    /**
     * Every pre-session action by its class, in the order verification, photo, video, text.
     */
    val instances: Map<Class<*>, PreSessionSmartAction>
        get() {
            types.forEach { getInstance(it) }
            return created
        }

    val actions: Map<Class<*>, PreSessionSmartAction>
        get() = instances

    /**
     * A new instance loaded from the cache; it replaces the one held for its class.
     */
    fun create(clazz: Class<out PreSessionSmartAction>): PreSessionSmartAction {
        val action = clazz.getDeclaredConstructor().newInstance()
        action.load()
        created[clazz] = action
        return action
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : PreSessionSmartAction> getInstance(clazz: Class<T>): T = (created[clazz] ?: create(clazz)) as T
}
