/*
 * Converts ModuleType to and from a JSON object with one optional name field. Reading keeps only
 * the value under name and skips every other key. Because the constructor has no defaults, it is
 * called directly.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

internal class ModuleTypeJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<ModuleType>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("name")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "name")

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ModuleType {
        var name: kotlin.String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An absent name and an explicit JSON null both give a ModuleType whose name is
                // null.
                0 -> name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ModuleType(
                name = name
        )
    }

    /**
     * Only the ModuleType itself must be non-null; its name may be null.
     */
    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ModuleType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The name key is written even when its value is null.
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ModuleType)"
}
