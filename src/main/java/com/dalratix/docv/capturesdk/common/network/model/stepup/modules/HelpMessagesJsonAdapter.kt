/*
 * Converts HelpMessages objects to and from JSON objects using Moshi, where each of the eleven
 * keys holds a nullable string. fromJson reads the keys in any order and records in a bitmask
 * which ones appeared. If all appeared, it calls the primary constructor directly; otherwise it
 * uses a reflectively found default-argument constructor so the absent properties take their
 * defaults. toJson writes the keys back in a fixed order. Both directions share one string adapter
 * and the key table.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HelpMessagesJsonAdapter(moshi: Moshi) : JsonAdapter<HelpMessages>() {
    /**
     * Key table for selectName: each name's position is the index matched in fromJson and also the
     * mask bit that index clears, so reordering or inserting entries means renumbering both the
     * when branches and the hex constants.
     */
    private val options =
        JsonReader.Options.of(
            "title",
            "alignFaceFrame",
            "holdDevice",
            "lookDirectly",
            "placeIdFlat",
            "holdPhoneOverId",
            "flipYourId",
            "focusCameraId",
            "openPassport",
            "holdPhoneOverPassport",
            "focusCameraPassport",
        )

    /**
     * One adapter serves all eleven properties because each is a nullable String; the "title"
     * argument only labels the adapter request, and a JSON null decodes to null instead of
     * failing.
     */
    private val nullableStringAdapter =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "title",
        )

    /**
     * Caches the reflectively found default-argument constructor, and is volatile so a value
     * stored by one thread is seen by others; if two threads race, both look it up and either
     * result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<HelpMessages>? = null

    override fun toString(): String = "GeneratedJsonAdapter(HelpMessages)"

    override fun fromJson(reader: JsonReader): HelpMessages {
        reader.beginObject()
        var title: String? = null
        var alignFaceFrame: String? = null
        var holdDevice: String? = null
        var lookDirectly: String? = null
        var placeIdFlat: String? = null
        var holdPhoneOverId: String? = null
        var flipYourId: String? = null
        var focusCameraId: String? = null
        var openPassport: String? = null
        var holdPhoneOverPassport: String? = null
        var focusCameraPassport: String? = null
        // Starts with all 32 bits set, and each key read clears its own bit, from title at bit 0
        // to focusCameraPassport at bit 10, so a bit still set means that key never appeared; for
        // example, reading only title and holdDevice leaves 0xFFFFFFFA.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so parsing can
                    // continue, and they leave the mask unchanged.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A key present with a JSON null still clears its bit, so the property becomes
                    // null rather than its default; a repeated key overwrites the earlier value
                    // and clears the same bit again.
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    alignFaceFrame = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    holdDevice = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    lookDirectly = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    placeIdFlat = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    holdPhoneOverId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    flipYourId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    focusCameraId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    openPassport = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }

                9 -> {
                    holdPhoneOverPassport = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }

                10 -> {
                    focusCameraPassport = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
            }
        }
        reader.endObject()
        // All eleven bits cleared: every property was present, so no defaults are needed
        if (mask == 0xfffff800.toInt()) {
            return HelpMessages(
                title = title,
                alignFaceFrame = alignFaceFrame,
                holdDevice = holdDevice,
                lookDirectly = lookDirectly,
                placeIdFlat =
                    placeIdFlat,
                holdPhoneOverId = holdPhoneOverId,
                flipYourId = flipYourId,
                focusCameraId = focusCameraId,
                openPassport = openPassport,
                holdPhoneOverPassport = holdPhoneOverPassport,
                focusCameraPassport = focusCameraPassport,
            )
        } else {
            // At least one key was missing, as in the 0xFFFFFFFA example, so the constructor
            // taking the eleven strings, the mask and a marker is used; each set bit tells it to
            // substitute that parameter's default, ignoring the value passed in that position.
            @Suppress("UNCHECKED_CAST")
            val constructor = this.constructorRef
            ?: HelpMessages::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).apply {
                // Stored on first use so later objects with missing keys skip the reflective
                // lookup.
                this@HelpMessagesJsonAdapter.constructorRef = this
            }
            // The trailing null fills the marker parameter; an exception thrown inside the
            // constructor reaches the caller wrapped by reflection.
            return constructor.newInstance(
                title,
                alignFaceFrame,
                holdDevice,
                lookDirectly,
                placeIdFlat,
                holdPhoneOverId,
                flipYourId,
                focusCameraId,
                openPassport,
                holdPhoneOverPassport,
                focusCameraPassport,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: HelpMessages?,
    ) {
        // Only non-null values are accepted, so callers writing a possibly null HelpMessages must
        // use the nullSafe wrapper the message names.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven names are written in key-table order for every value; for a null property,
        // whether the name and a null are emitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("alignFaceFrame")
        nullableStringAdapter.toJson(writer, value_.alignFaceFrame)
        writer.name("holdDevice")
        nullableStringAdapter.toJson(writer, value_.holdDevice)
        writer.name("lookDirectly")
        nullableStringAdapter.toJson(writer, value_.lookDirectly)
        writer.name("placeIdFlat")
        nullableStringAdapter.toJson(writer, value_.placeIdFlat)
        writer.name("holdPhoneOverId")
        nullableStringAdapter.toJson(writer, value_.holdPhoneOverId)
        writer.name("flipYourId")
        nullableStringAdapter.toJson(writer, value_.flipYourId)
        writer.name("focusCameraId")
        nullableStringAdapter.toJson(writer, value_.focusCameraId)
        writer.name("openPassport")
        nullableStringAdapter.toJson(writer, value_.openPassport)
        writer.name("holdPhoneOverPassport")
        nullableStringAdapter.toJson(writer, value_.holdPhoneOverPassport)
        writer.name("focusCameraPassport")
        nullableStringAdapter.toJson(writer, value_.focusCameraPassport)
        writer.endObject()
    }
}
