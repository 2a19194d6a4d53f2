package co.lorbemex.android

import android.os.Parcel
import co.lorbemex.android.commons.libs.uson.SerializedName
import co.lorbemex.android.commons.libs.uson.TypeToken
import co.lorbemex.android.commons.libs.uson.Uson
import java.util.Collections
import java.util.Date
import java.util.HashMap
import org.json.JSONObject

/**
 * Essentially, it's a HashMap<String, HashMap<String, Any>> that stores UJET SDK-specific custom
 * data. Acceptable types of "values" are restricted to one of Date, String, Float, Integer and
 * Boolean.
 */
class UjetCustomData {
    /**
     * This key names the whole map in serialized form, so changing it breaks data written with the
     * old name.
     */
    @SerializedName("data")
    private val data: HashMap<String, HashMap<String, Any>>

    internal constructor() {
        data = hashMapOf()
    }

    internal constructor(ujetCustomData: UjetCustomData) {
        // Copies each inner map so edits here do not reach the source entries, though the stored
        // values themselves are shared.
        data = HashMap()
        for ((key, value) in ujetCustomData.getData()) {
            data[key] = HashMap(value)
        }
    }

    internal constructor(parcel: Parcel) {
        // A null string or a failed parse leaves this object empty rather than throwing.
        data = Uson.getInstance().deserialize(
            parcel.readString(),
            object : TypeToken<HashMap<String, HashMap<String, Any>>>() {}) ?: hashMapOf()
    }

    /**
     * Store a new key-value pair in [UjetCustomData]. A new key will replace a
     * corresponding [TKey] if it already exists. A proper supplement would be by using any of
     * the typed setters (i.e., [set(String, String)] and peers).
     *
     * @param key the key of the key-value pair the add.
     * @param label the label of the key-value pair the add.
     * @param value the value of the key-value pair the add.
     */
    operator fun set(key: String, label: String, value: String) {
        put(key, label, value)
    }

    /** @see {@link set} */
    @JvmOverloads
    fun put(key: String, label: String, value: String, invisibleToAgent: Boolean = false) {
        put(key, label, "string", value, invisibleToAgent)
    }

    /**
     * Same as [set(String, String)] but its value is a [Int].
     */
    operator fun set(key: String, label: String, value: Int) {
        put(key, label, value)
    }

    /** @see {@link set} */
    @JvmOverloads
    fun put(key: String, label: String, value: Int, invisibleToAgent: Boolean = false) {
        put(key, label, "number", value, invisibleToAgent)
    }

    /**
     * Same as [set(String, String)] but its value is a [Float].
     */
    operator fun set(key: String, label: String, value: Float) {
        put(key, label, value)
    }

    /** @see {@link set} */
    @JvmOverloads
    fun put(key: String, label: String, value: Float, invisibleToAgent: Boolean = false) {
        put(key, label, "number", value, invisibleToAgent)
    }

    /**
     * Same as [set(String, String)] but its value is a [Boolean].
     */
    operator fun set(key: String, label: String, value: Boolean) {
        put(key, label, value)
    }

    /** @see {@link set} */
    @JvmOverloads
    fun put(key: String, label: String, value: Boolean, invisibleToAgent: Boolean = false) {
        put(key, label, "boolean", value, invisibleToAgent)
    }

    /**
     * Same as [set(String, String)] but its value is a [Date].
     */
    operator fun set(key: String, label: String, date: Date) {
        put(key, label, date)
    }

    /** @see {@link set} */
    @JvmOverloads
    fun put(key: String, label: String, date: Date, invisibleToAgent: Boolean = false) {
        // Dates are stored as epoch milliseconds, which is why getDate checks for a Long first.
        put(key, label, "date", date.time, invisibleToAgent)
    }

    @JvmOverloads
    fun put(
        key: String,
        label: String,
        type: String,
        value: Any,
        invisibleToAgent: Boolean = false
    ) {
        // Every entry has this four-field shape; a put replaces the whole entry for the key rather
        // than merging fields.
        val obj = hashMapOf<String, Any>()
        obj[LABEL] = label
        obj[TYPE] = type
        obj[VALUE] = value
        obj[INVISIBLE_TO_AGENT] = invisibleToAgent
        data[key] = obj
    }

    /**
     * Retrieve a [String] value that corresponds to the given [TKey], [Null] if there's no
     * value stored in the key, or it's type is not a [String].
     */
    fun getString(key: String): String? {
        // The type tag must match exactly, so a value stored with putURL is not returned here.
        return if (data.containsKey(key) && data[key]?.get(TYPE) == "string") {
            data[key]?.get(VALUE) as? String
        } else null
    }

    /** @see {@link set} */
    @JvmOverloads
    fun putURL(key: String, label: String, value: String, invisibleToAgent: Boolean = false) {
        put(key, label, "url", value, invisibleToAgent)
    }

    /**
     * Retrieve a URL [String] value that corresponds to the given [TKey], [Null] if there's no
     * value stored in the key, or it's type is not a [String].
     */
    fun getURL(key: String): String? {
        return if (data.containsKey(key) && data[key]?.get(TYPE) == "url") {
            data[key]?.get(VALUE) as? String
        } else null
    }

    /**
     * Retrieve an [Integer] value that corresponds to the given [TKey], [0] if there's no
     * value stored in the key, or it's type is not a [Integer].
     */
    fun getInt(key: String): Int {
        if (data.containsKey(key) && data[key]?.get(TYPE) == "number") {
            // A Double is accepted because numbers can come back as Double after parsing; toInt
            // truncates, so 3.9 gives 3. A Float stored under "number" is neither Double nor Int
            // and reads as 0.
            if (data[key]?.get(VALUE) is Double) {
                return (data[key]?.get(VALUE) as? Double)?.toInt() ?: 0
            }
            return if (data[key]?.get(VALUE) is Int) {
                data[key]?.get(VALUE) as? Int ?: 0
            } else 0
        }
        return 0
    }

    /**
     * Retrieve a [Float] value that corresponds to the given [TKey], [0.0F] if there's no
     * value stored in the key, or it's type is not a [Float].
     */
    fun getFloat(key: String): Float {
        if (data.containsKey(key) && data[key]?.get(TYPE) == "number") {
            // A stored Int is neither Double nor Float, so putting 7 and reading it here gives
            // 0.0f.
            if (data[key]?.get(VALUE) is Double) {
                return (data[key]?.get(VALUE) as? Double)?.toFloat() ?: 0.0f
            }
            return if (data[key]?.get(VALUE) is Float) {
                data[key]?.get(VALUE) as? Float ?: 0.0f
            } else 0.0f
        }
        return 0.0f
    }

    /**
     * Retrieve a [Boolean] value that corresponds to the given [TKey], [false] if there's no
     * value stored in the key, or it's type is not a [Boolean].
     */
    fun getBoolean(key: String): Boolean {
        return if (data.containsKey(key) && data[key]?.get(TYPE) == "boolean") {
            data[key]?.get(VALUE) as? Boolean ?: false
        } else false
    }

    /**
     * Retrieve a [Date] value that corresponds to the given [TKey], [Null] if there's no
     * value stored in the key, or it's type is not a [Date].
     */
    fun getDate(key: String): Date? {
        // Accepts a Long from put, a Date placed by putObject, or a Double from parsing, which is
        // truncated to whole milliseconds.
        if (data.containsKey(key) && data[key]?.get(TYPE) == "date") {
            if (data[key]?.get(VALUE) is Long) {
                return (data[key]?.get(VALUE) as? Long)?.let { Date(it) }
            }
            if (data[key]?.get(VALUE) is Date) {
                return data[key]?.get(VALUE) as? Date
            }
            if (data[key]?.get(VALUE) is Double) {
                (data[key]?.get(VALUE) as? Double)?.toLong()?.let { return Date(it) }
            }
        }
        return null
    }

    /**
     * The caller's map is stored by reference with no checks, so later edits to it show through
     * and getters need its "type" and "value" entries.
     */
    fun putObject(key: String, value: HashMap<String, Any>) {
        data[key] = value
    }

    /**
     * A shallow read-only copy whose inner values are the read-only views from getData.
     */
    val map: Map<String, Any>
        get() = Collections.unmodifiableMap(HashMap<String, Any>(getData()))

    /**
     * The outer map is a new copy, but the inner maps are read-only views of the stored maps, not
     * copies.
     */
    fun getData(): Map<String, Map<String, Any>> {
        val customData = HashMap<String, Map<String, Any>>()
        for ((key, value) in data) {
            customData[key] = Collections.unmodifiableMap(value)
        }
        return Collections.unmodifiableMap(customData)
    }

    fun putJsonObject(key: String, value: JSONObject) {
        // If parsing yields null, any existing entry for the key is kept.
        Uson.getInstance().deserialize(value.toString(),
            object : TypeToken<HashMap<String, Any>>() {})?.also {
            data[key] = it
        }
    }

    /**
     * @see putURL
     */
    fun setURL(key: String, label: String, value: String) {
        putURL(key, label, value)
    }

    companion object {
        private const val LABEL = "label"
        private const val VALUE = "value"
        private const val TYPE = "type"
        private const val INVISIBLE_TO_AGENT = "invisible_to_agent"
    }
}
