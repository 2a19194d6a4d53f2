/*
 * Converts between a JSON object and a NativeLabels value holding eight optional strings, using
 * the Moshi streaming reader and writer. fromJson matches each key against the options table by
 * index, keeps the string in a local, and builds NativeLabels once the object closes. toJson
 * writes the same eight names back in the same fixed order. Both directions share one string
 * adapter, so the names in options, the when branches and the writer calls must stay in matching
 * order.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class NativeLabelsJsonAdapter(moshi: Moshi) : JsonAdapter<NativeLabels>() {

    /**
     * selectName returns the position of a matched name in this list, so index 0 is pleaseWait and
     * 7 is manualButtonContinueDescription; reordering or inserting a name here shifts the meaning
     * of every branch in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("pleaseWait", "initialisingSDK", "selectCheckBox", "unselectCheckBox", "backButtonContinueDescription", "closeButtonContinueDescription", "helpButtonContinueDescription", "manualButtonContinueDescription")

    /**
     * One nullable String adapter serves all eight fields, since every property read and written
     * here is a String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "pleaseWait")

    override fun toString(): String = "GeneratedJsonAdapter(NativeLabels)"

    override fun fromJson(reader: JsonReader): NativeLabels {
        // Each local starts as null, so a key missing from the JSON leaves that constructor
        // argument null rather than failing the parse.
        var pleaseWait: String? = null
        var initialisingSDK: String? = null
        var selectCheckBox: String? = null
        var unselectCheckBox: String? = null
        var backButtonContinueDescription: String? = null
        var closeButtonContinueDescription: String? = null
        var helpButtonContinueDescription: String? = null
        var manualButtonContinueDescription: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value wins, because each branch just reassigns its
            // local.
            when (reader.selectName(options)) {
                0 -> {
                    pleaseWait = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    initialisingSDK = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    selectCheckBox = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    unselectCheckBox = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    backButtonContinueDescription = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    closeButtonContinueDescription = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    helpButtonContinueDescription = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    manualButtonContinueDescription = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue drops the whole value, including any nested object or array, so
                    // unexpected fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All eight arguments are always supplied, so NativeLabels is built through its regular
        // constructor and no default values come into play.
        return NativeLabels(
            pleaseWait = pleaseWait,
            initialisingSDK = initialisingSDK,
            selectCheckBox = selectCheckBox,
            unselectCheckBox = unselectCheckBox,
            backButtonContinueDescription = backButtonContinueDescription,
            closeButtonContinueDescription = closeButtonContinueDescription,
            helpButtonContinueDescription = helpButtonContinueDescription,
            manualButtonContinueDescription = manualButtonContinueDescription,
        )
    }

    override fun toJson(writer: JsonWriter, value_: NativeLabels?) {
        if (value_ == null) {
            // A null value is rejected instead of being written as JSON null; callers who need
            // null must wrap this adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pleaseWait")
        // Each property goes to the string adapter even when null, so how a null field shows up in
        // the output is left to the writer and that adapter.
        nullableStringAdapter.toJson(writer, value_.pleaseWait)
        writer.name("initialisingSDK")
        nullableStringAdapter.toJson(writer, value_.initialisingSDK)
        writer.name("selectCheckBox")
        nullableStringAdapter.toJson(writer, value_.selectCheckBox)
        writer.name("unselectCheckBox")
        nullableStringAdapter.toJson(writer, value_.unselectCheckBox)
        writer.name("backButtonContinueDescription")
        nullableStringAdapter.toJson(writer, value_.backButtonContinueDescription)
        writer.name("closeButtonContinueDescription")
        nullableStringAdapter.toJson(writer, value_.closeButtonContinueDescription)
        writer.name("helpButtonContinueDescription")
        nullableStringAdapter.toJson(writer, value_.helpButtonContinueDescription)
        writer.name("manualButtonContinueDescription")
        nullableStringAdapter.toJson(writer, value_.manualButtonContinueDescription)
        writer.endObject()
    }
}
