/*
 * Converts GlobalConfig to and from a JSON object of eight fields, some scalar and some nested
 * objects. The constructor asks the given Moshi instance for one adapter per field type. fromJson
 * delegates each recognised value to the matching adapter, so nested structures are parsed by
 * their own adapters. Unknown names are skipped and every field stays nullable. toJson writes the
 * eight names in the same order as the options table.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
public class GlobalConfigJsonAdapter(moshi: Moshi) : JsonAdapter<GlobalConfig>() {
    /**
     * Each name's index is its branch number in fromJson, so accountId is 0 and language is 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accountId", "environment",
            "customization", "errorLabels", "commonLabels", "nativeLabels", "allowDesktop",
            "language")

    /**
     * javaObjectType requests the boxed Integer adapter, which accepts JSON null, whereas the
     * primitive int adapter would fail on it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "accountId")

    private val nullableEnvironmentAdapter: JsonAdapter<Environment?> =
            moshi.adapter(Environment::class.java, emptySet(), "environment")

    private val nullableCustomizationAdapter: JsonAdapter<Customization?> =
            moshi.adapter(Customization::class.java, emptySet(), "customization")

    private val nullableErrorLabelsAdapter: JsonAdapter<ErrorLabels?> =
            moshi.adapter(ErrorLabels::class.java, emptySet(), "errorLabels")

    private val nullableCommonLabelsAdapter: JsonAdapter<CommonLabels?> =
            moshi.adapter(CommonLabels::class.java, emptySet(), "commonLabels")

    private val nullableNativeLabelsAdapter: JsonAdapter<NativeLabels?> =
            moshi.adapter(NativeLabels::class.java, emptySet(), "nativeLabels")

    /**
     * Boxed Boolean for the same reason as accountId: a null allowDesktop must decode to null
     * instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "allowDesktop")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "language")

    /**
     * Capacity 34: 21 characters of prefix, 12 for GlobalConfig and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("GlobalConfig").append(')') }

    public override fun fromJson(reader: JsonReader): GlobalConfig {
        var accountId: Int? = null
        var environment: Environment? = null
        var customization: Customization? = null
        var errorLabels: ErrorLabels? = null
        var commonLabels: CommonLabels? = null
        var nativeLabels: NativeLabels? = null
        var allowDesktop: Boolean? = null
        var language: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated name is read again, and the later value overwrites the earlier one in its
            // local.
            when (reader.selectName(options)) {
                0 -> accountId = nullableIntAdapter.fromJson(reader)
                1 -> environment = nullableEnvironmentAdapter.fromJson(reader)
                2 -> customization = nullableCustomizationAdapter.fromJson(reader)
                // errorLabels is decoded by whatever adapter Moshi supplied for ErrorLabels, which
                // consumes the whole nested object before this loop continues.
                3 -> errorLabels = nullableErrorLabelsAdapter.fromJson(reader)
                4 -> commonLabels = nullableCommonLabelsAdapter.fromJson(reader)
                5 -> nativeLabels = nullableNativeLabelsAdapter.fromJson(reader)
                6 -> allowDesktop = nullableBooleanAdapter.fromJson(reader)
                7 -> language = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Because every parameter is nullable, an empty object {} yields a GlobalConfig whose
        // eight fields are all null.
        return GlobalConfig(
            accountId = accountId,
            environment = environment,
            customization = customization,
            errorLabels = errorLabels,
            commonLabels = commonLabels,
            nativeLabels = nativeLabels,
            allowDesktop = allowDesktop,
            language = language,
        )
    }

    public override fun toJson(writer: JsonWriter, value: GlobalConfig?) {
        if (value == null) {
            // Only the root value must be non-null; each field may be null and is passed to its
            // adapter as is.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accountId")
        nullableIntAdapter.toJson(writer, value.accountId)

        writer.name("environment")
        nullableEnvironmentAdapter.toJson(writer, value.environment)

        writer.name("customization")
        nullableCustomizationAdapter.toJson(writer, value.customization)

        writer.name("errorLabels")
        nullableErrorLabelsAdapter.toJson(writer, value.errorLabels)

        writer.name("commonLabels")
        nullableCommonLabelsAdapter.toJson(writer, value.commonLabels)

        writer.name("nativeLabels")
        nullableNativeLabelsAdapter.toJson(writer, value.nativeLabels)

        writer.name("allowDesktop")
        nullableBooleanAdapter.toJson(writer, value.allowDesktop)

        writer.name("language")
        nullableStringAdapter.toJson(writer, value.language)

        writer.endObject()
    }
}
