/*
 * Converts ModuleSubmissionRequest to and from JSON objects keyed moduleType, moduleVersion,
 * moduleId and moduleData. Reading matches each key against the options table and hands the value
 * to one shared String adapter or to the ModuleData adapter. Unknown keys are skipped. The three
 * strings must be present and non-null. moduleData is the only field with a default, so a bitmask
 * records whether it appeared, and that decides between the plain constructor and the cached
 * synthetic one that applies the default.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

internal class ModuleSubmissionRequestJsonAdapter (
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<ModuleSubmissionRequest>() {
    /**
     * The order of these names fixes the indexes that selectName returns below, from 0 for
     * moduleType to 3 for moduleData, so reordering them means changing the when branches.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("moduleType", "moduleVersion", "moduleId",
        "moduleData")

    private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "moduleType")

    private val nullableModuleDataAdapter: com.squareup.moshi.JsonAdapter<ModuleData?> =
        moshi.adapter(ModuleData::class.java, emptySet(), "moduleData")

    // Cached synthetic constructor that fills in default parameter values.
    @Volatile
    private var constructorRef: java.lang.reflect.Constructor<ModuleSubmissionRequest>? = null

    override fun fromJson(reader: com.squareup.moshi.JsonReader): ModuleSubmissionRequest {
        var moduleType: kotlin.String? = null
        var moduleVersion: kotlin.String? = null
        var moduleId: kotlin.String? = null
        var moduleData: ModuleData? = null
        // Bit set means the parameter was absent and takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required string throws here at once, naming the field; a key
                // that is absent is only caught after endObject.
                0 -> moduleType = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                    "moduleType",
                    "moduleType", reader)
                1 -> moduleVersion = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                    "moduleVersion",
                    "moduleVersion", reader)
                2 -> moduleId = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                    "moduleId",
                    "moduleId", reader)
                3 -> {
                    moduleData = nullableModuleDataAdapter.fromJson(reader)
                    // Clearing bit 3 marks moduleData, the fourth constructor parameter, as
                    // supplied; an explicit JSON null also clears it, so null is passed in rather
                    // than defaulted.
                    mask0 = mask0 and (1 shl 3).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"moduleType":"a","moduleVersion":"1","moduleId":"x"} leaves mask0 at -1, so
        // this test fails and the synthetic constructor applies the default; adding a moduleData
        // key makes mask0 equal ~8 and takes this branch.
        if (mask0 == (1 shl 3).inv()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return ModuleSubmissionRequest(
                    moduleType = moduleType ?: throw com.squareup.moshi.internal.Util.missingProperty("moduleType", "moduleType",
                reader),
                    moduleVersion = moduleVersion ?: throw com.squareup.moshi.internal.Util.missingProperty("moduleVersion",
                "moduleVersion", reader),
                    moduleId = moduleId ?: throw com.squareup.moshi.internal.Util.missingProperty("moduleId", "moduleId", reader),
                moduleData = moduleData
            )
        }
        // Looking up the synthetic constructor by reflection is costly, so the first result is
        // cached; concurrent first calls only repeat the same lookup and store the same
        // constructor.
        val localConstructor: java.lang.reflect.Constructor<ModuleSubmissionRequest> = this.constructorRef
            ?: ModuleSubmissionRequest::class.java.getDeclaredConstructor(
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.String::class.java,
                ModuleData::class.java,
                Int::class.javaPrimitiveType,
                com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter, and missing required strings still throw
        // while the arguments are built, before reflection runs.
        return localConstructor.newInstance(
            moduleType ?: throw com.squareup.moshi.internal.Util.missingProperty("moduleType", "moduleType", reader),
            moduleVersion ?: throw com.squareup.moshi.internal.Util.missingProperty("moduleVersion", "moduleVersion", reader),
            moduleId ?: throw com.squareup.moshi.internal.Util.missingProperty("moduleId", "moduleId", reader),
            moduleData,
            mask0,
            null
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: ModuleSubmissionRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The four names are written in a fixed order, and moduleData is written even when null,
        // which leaves null handling to its adapter and the writer.
        writer.beginObject()
        writer.name("moduleType")
        stringAdapter.toJson(writer, value_.moduleType)
        writer.name("moduleVersion")
        stringAdapter.toJson(writer, value_.moduleVersion)
        writer.name("moduleId")
        stringAdapter.toJson(writer, value_.moduleId)
        writer.name("moduleData")
        nullableModuleDataAdapter.toJson(writer, value_.moduleData)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ModuleSubmissionRequest)"
}
