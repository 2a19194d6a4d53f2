package co.lorbemex.android.api.constant

enum class HttpMethod(val value: String) {
    Get("GET"), Post("POST"), Put("PUT"), Delete("DELETE")
}
