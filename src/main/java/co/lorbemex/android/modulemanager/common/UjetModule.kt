package co.lorbemex.android.modulemanager.common

/**
 * An optional module registered as an entry point, known by its name.
 */
interface UjetModule {
    val moduleName: String
}
