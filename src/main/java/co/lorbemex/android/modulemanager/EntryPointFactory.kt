package co.lorbemex.android.modulemanager

import co.lorbemex.android.modulemanager.entrypoints.cobrowse.Cobrowse
import co.lorbemex.android.modulemanager.entrypoints.configuration.Configuration
import co.lorbemex.android.modulemanager.entrypoints.log.Logger
import co.lorbemex.android.modulemanager.entrypoints.ui.UjetUI

/**
 * Registry of the entry points that the optional modules plug in. An entry point that no module
 * registered is answered by its default implementation.
 */
object EntryPointFactory {

    private val entryPoints = HashMap<Class<*>, MutableList<Any>>()

    private val defaultImplementations: Map<Class<*>, Any> = mapOf(
        Logger::class.java to Logger,
        Configuration::class.java to Configuration.defaultImplementation,
        UjetUI::class.java to UjetUI.defaultImplementation,
        Cobrowse::class.java to Cobrowse.defaultImplementation
    )

    @JvmStatic
    fun <T : Any> registerEntryPoint(type: Class<T>, implementation: T) {
        synchronized(entryPoints) {
            entryPoints.getOrPut(type) { ArrayList() }.add(implementation)
        }
    }

    /**
     * The last registered implementation, else the default one.
     */
    @JvmStatic
    fun <T : Any> provideEntryPoint(type: Class<T>): T {
        val registered = synchronized(entryPoints) { entryPoints[type]?.lastOrNull() }
        val implementation = registered ?: defaultImplementations[type]
            ?: throw IllegalStateException("No entry point for ${type.name}")
        return type.cast(implementation)!!
    }

    @JvmStatic
    fun <T : Any> provideEntryPoints(type: Class<T>): List<T> =
        synchronized(entryPoints) { entryPoints[type]?.map { type.cast(it)!! } ?: emptyList() }
}
