package co.lorbemex.android.modulemanager

/**
 * An optional module that [ModuleManager] configures.
 */
interface Configurable {
    fun configure(configurationsMap: Map<String, Any>)
}
