package co.lorbemex.android.commons.libs.uson

import com.google.gson.FieldNamingStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.lang.reflect.Type

/**
 * JSON reader and writer of the library. Field names come from [SerializedName], else the field's
 * own name. Input that is null or not valid JSON reads as null.
 */
class Uson : Serializer {

    private val gson: Gson = GsonBuilder()
        .setFieldNamingStrategy(FieldNamingStrategy { field ->
            field.getAnnotation(SerializedName::class.java)?.value ?: field.name
        })
        .create()

    fun <T> fromJson(json: String?, type: Class<T>): T? = read(json, type)

    fun toJson(value: Any?): String = gson.toJson(value)

    fun toJson(value: Any?, type: Class<*>): String = gson.toJson(value, type)

    override fun <T> deserialize(json: String?, type: Class<T>): T? = read(json, type)

    override fun <T> deserialize(json: String?, typeToken: TypeToken<T>): T? = read(json, typeToken.type)

    override fun serialize(value: Any?): String = toJson(value)

    override fun serialize(value: Any?, type: Class<*>): String = toJson(value, type)

    private fun <T> read(json: String?, type: Type): T? {
        if (json == null) return null
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: JsonParseException) {
            null
        }
    }

    companion object {
        private val sharedInstance by lazy { Uson() }

        @JvmStatic
        fun getInstance(): Uson = sharedInstance
    }
}
