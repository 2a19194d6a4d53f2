/*
 * Reads and writes StartUploadResponse as a JSON object with exactly the keys status and data.
 * fromJson makes one pass over the object, matching each name by index against the options table,
 * handing values to the String and StartUploadData adapters, and skipping any other key. Both
 * fields are required: a null value or a missing key throws Moshi's data exception.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * @suppress
 */
internal class StartUploadResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StartUploadResponse>() {
  /**
   * Index order fixes the when branches below, so 0 means status and 1 means data.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "data")

      private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")

      private val startUploadDataAdapter: JsonAdapter<StartUploadData> =
      moshi.adapter(StartUploadData::class.java, emptySet(), "data")

  override fun fromJson(reader: JsonReader): StartUploadResponse {
    reader.beginObject()
    var status: String? = null
    var data: StartUploadData? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          status = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("status", "status", reader)

        1 ->
          data = startUploadDataAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("data_", "data", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked only after endObject, so a body of {} fails on status first.
    return StartUploadResponse(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  /**
   * Writes status before data, and throws on a null value instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: StartUploadResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("data")
    startUploadDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(StartUploadResponse)"
}
