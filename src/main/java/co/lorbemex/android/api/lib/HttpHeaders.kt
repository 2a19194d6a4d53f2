package co.lorbemex.android.api.lib

/**
 * Response headers; names are matched case-insensitively.
 */
class HttpHeaders(headers: Map<String?, List<String>> = emptyMap()) {

    private val headers: Map<String, List<String>> =
        headers.filterKeys { it != null }.mapKeys { it.key!!.lowercase() }

    fun values(name: String): List<String>? = headers[name.lowercase()]

    fun value(name: String): String? = values(name)?.firstOrNull()

    operator fun get(name: String): String? = value(name)
}
