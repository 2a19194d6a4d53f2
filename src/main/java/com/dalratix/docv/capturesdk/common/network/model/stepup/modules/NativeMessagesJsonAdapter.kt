/*
 * Converts between a JSON object and a NativeMessages value of twelve optional strings through the
 * Moshi streaming API. fromJson records which keys were present by clearing bits in an int mask.
 * When every key was seen, it calls the primary constructor. Otherwise it calls the Kotlin
 * default-arguments constructor, so absent fields take their declared defaults. That constructor
 * is found by reflection and cached in constructorRef, and toJson writes all twelve names in the
 * same order as the options table.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NativeMessagesJsonAdapter(moshi: Moshi) : JsonAdapter<NativeMessages>() {

    /**
     * Index order here drives both the when branches and the mask bit each branch clears: the name
     * at index i owns bit i, so placeIdFlat at index 4 clears 0x10.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("title", "holdPhoneFront", "ensureTopHead", "clickCapture", "placeIdFlat", "positionPhoneId", "makeSureInfo", "openPassport", "positionPhonePassport", "ensurePersonalInfo", "flipYourId", "ensureBarcode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    @Volatile
    private var constructorRef: Constructor<NativeMessages>? = null

    override fun toString(): String = "GeneratedJsonAdapter(NativeMessages)"

    override fun fromJson(reader: JsonReader): NativeMessages {
        // All 32 bits start set; a bit i still set after parsing means the key at options index i
        // never appeared, so that field should take its default.
        var localFlagValue_ = -1 //Mask flag for invoking Default Constructor
        var title: String? = null
        var holdPhoneFront: String? = null
        var ensureTopHead: String? = null
        var clickCapture: String? = null
        var placeIdFlat: String? = null
        var positionPhoneId: String? = null
        var makeSureInfo: String? = null
        var openPassport: String? = null
        var positionPhonePassport: String? = null
        var ensurePersonalInfo: String? = null
        var flipYourId: String? = null
        var ensureBarcode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // overrides the field's default while an absent key keeps it.
                    localFlagValue_ = localFlagValue_ and 0xfffffffe.toInt()
                }
                1 -> {
                    holdPhoneFront = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xfffffffd.toInt()
                }
                2 -> {
                    ensureTopHead = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xfffffffb.toInt()
                }
                3 -> {
                    clickCapture = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xfffffff7.toInt()
                }
                4 -> {
                    placeIdFlat = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xffffffef.toInt()
                }
                5 -> {
                    positionPhoneId = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xffffffdf.toInt()
                }
                6 -> {
                    makeSureInfo = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xffffffbf.toInt()
                }
                7 -> {
                    openPassport = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xffffff7f.toInt()
                }
                8 -> {
                    positionPhonePassport = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xfffffeff.toInt()
                }
                9 -> {
                    ensurePersonalInfo = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xfffffdff.toInt()
                }
                10 -> {
                    flipYourId = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xfffffbff.toInt()
                }
                11 -> {
                    ensureBarcode = nullableStringAdapter.fromJson(reader)
                    localFlagValue_ = localFlagValue_ and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        @Suppress("IMPLICIT_CAST_TO_ANY")
        return if (localFlagValue_ == 0xfffff000.toInt()) {
            NativeMessages(
                title,
                holdPhoneFront,
                ensureTopHead,
                clickCapture,
                placeIdFlat,
                positionPhoneId,
                makeSureInfo,
                openPassport,
                positionPhonePassport,
                ensurePersonalInfo,
                flipYourId,
                ensureBarcode
            )
        } else {
            // The default-arguments constructor takes the twelve Strings, then the int mask, then
            // a trailing marker parameter; the lookup runs only while the cache is empty, and the
            // result is stored for later partial objects.
            val localConstructorRef = this.constructorRef ?:
                NativeMessages::class.java.getDeclaredConstructor(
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
                    String::class.java,
                    Int::class.javaPrimitiveType, //default constructor mask flag
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Fields whose bit is still set are passed as null here, and the constructor replaces
            // them with NativeMessages' defaults; the final null fills the marker parameter.
            localConstructorRef.newInstance(
                title,
                holdPhoneFront,
                ensureTopHead,
                clickCapture,
                placeIdFlat,
                positionPhoneId,
                makeSureInfo,
                openPassport,
                positionPhonePassport,
                ensurePersonalInfo,
                flipYourId,
                ensureBarcode,
                localFlagValue_,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: NativeMessages?) {
        if (value_ == null) {
            // Null input is refused; wrap this adapter with nullSafe() to write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        // Null properties are still handed to the string adapter; if the writer emits them as JSON
        // null, reading that output back clears their mask bits and keeps null instead of the
        // defaults.
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("holdPhoneFront")
        nullableStringAdapter.toJson(writer, value_.holdPhoneFront)
        writer.name("ensureTopHead")
        nullableStringAdapter.toJson(writer, value_.ensureTopHead)
        writer.name("clickCapture")
        nullableStringAdapter.toJson(writer, value_.clickCapture)
        writer.name("placeIdFlat")
        nullableStringAdapter.toJson(writer, value_.placeIdFlat)
        writer.name("positionPhoneId")
        nullableStringAdapter.toJson(writer, value_.positionPhoneId)
        writer.name("makeSureInfo")
        nullableStringAdapter.toJson(writer, value_.makeSureInfo)
        writer.name("openPassport")
        nullableStringAdapter.toJson(writer, value_.openPassport)
        writer.name("positionPhonePassport")
        nullableStringAdapter.toJson(writer, value_.positionPhonePassport)
        writer.name("ensurePersonalInfo")
        nullableStringAdapter.toJson(writer, value_.ensurePersonalInfo)
        writer.name("flipYourId")
        nullableStringAdapter.toJson(writer, value_.flipYourId)
        writer.name("ensureBarcode")
        nullableStringAdapter.toJson(writer, value_.ensureBarcode)
        writer.endObject()
    }
}
