package co.lorbemex.android.api.lib

import android.net.Uri
import co.lorbemex.android.api.constant.HttpMethod
import java.io.File

class HttpRequest private constructor(builder: Builder) {
    var url: String = builder.url()
    val method: HttpMethod = builder.method
    var headers: HashMap<String, String>? = builder.headers
    var extraPath: String? = null
    val body: String? = builder.body
    private val cacheDirectory: File? = builder.cacheDirectory

    /**
     * Where a file body is saved.
     */
    fun targetDirectory(): File = cacheDirectory ?: File(System.getProperty("java.io.tmpdir")!!)

    class Builder(private val baseUrl: String, private val path: String, val method: HttpMethod) {
        private val pathParams = LinkedHashMap<String, String>()
        private val queryParams = LinkedHashMap<String, String>()
        internal var headers: HashMap<String, String>? = null
        var body: String? = null
        var cacheDirectory: File? = null

        fun pathParam(name: String, value: Any?) = apply { pathParams[name] = value.toString() }

        fun queryParam(name: String, value: Any?) = apply { if (value != null) queryParams[name] = value.toString() }

        fun header(name: String, value: String) = apply {
            headers = (headers ?: HashMap()).also { it[name] = value }
        }

        internal fun url(): String {
            var resolved = path
            pathParams.forEach { (name, value) -> resolved = resolved.replace("{$name}", Uri.encode(value)) }
            val query = queryParams.entries.joinToString("&") { Uri.encode(it.key) + "=" + Uri.encode(it.value) }
            return baseUrl.trimEnd('/') + "/" + resolved.trimStart('/') + if (query.isEmpty()) "" else "?$query"
        }

        fun build() = HttpRequest(this)
    }
}
