package co.lorbemex.android.modulemanager

/**
 * Configures the optional modules that are on the class path; the core works without them.
 */
object ModuleManager {

    private val moduleClassNames = listOf(
        "co.lorbemex.android.ui.UIConfigurator",
        "chattransport.LocalChatTransportModule",
        "voip.LocalVoipModule",
        "cobrowse.LocalCobrowseModule"
    )

    @JvmStatic
    fun configure(configurations: Map<String, String>) {
        for (name in moduleClassNames) {
            val module = try {
                Class.forName(name).getDeclaredConstructor().newInstance() as Configurable
            } catch (e: ReflectiveOperationException) {
                null
            }
            module?.configure(configurations)
        }
    }
}
