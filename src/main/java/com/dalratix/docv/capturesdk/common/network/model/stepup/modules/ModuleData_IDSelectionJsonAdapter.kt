/*
 * Converts ModuleData.IDSelection to and from a JSON object that has one required string field,
 * idType. Reading skips unrecognised keys and checks for the field only after the object is
 * closed. Writing always emits the key.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ModuleData_IDSelectionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ModuleData.IDSelection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("idType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "idType")

    /**
     * 44 is the exact length of the result: 21 prefix characters, 22 for ModuleData.IDSelection
     * and 1 parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ModuleData.IDSelection").append(')')
    }

    override fun fromJson(reader: JsonReader): ModuleData.IDSelection {
        var idType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> idType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("idType", "idType", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If idType is still null here, the key never appeared in the object, so missingProperty
        // is thrown instead of building the value.
        return ModuleData.IDSelection(
            idType = idType ?: throw Util.missingProperty("idType", "idType", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ModuleData.IDSelection?) {
        // This adapter does not accept a null value, so callers that may pass null must wrap it
        // with nullSafe() first.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("idType")
        stringAdapter.toJson(writer, value_.idType)
        writer.endObject()
    }
}
