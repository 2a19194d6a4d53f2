package co.lorbemex.android.modulemanager

enum class ConfigurationParameters {
    COBROWSE_API_KEY,
    COBROWSE_CUSTOM_URL
}
