package co.lorbemex.android.commons.libs.uson

interface Serializer {
    fun <T> deserialize(json: String?, type: Class<T>): T?
    fun <T> deserialize(json: String?, typeToken: TypeToken<T>): T?
    fun serialize(value: Any?): String
    fun serialize(value: Any?, type: Class<*>): String
}
