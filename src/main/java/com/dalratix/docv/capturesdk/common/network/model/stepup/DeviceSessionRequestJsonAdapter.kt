/*
 * Converts DeviceSessionRequest to and from a JSON object with one field, passing the string value
 * to Moshi's String adapter. Reading skips unknown keys but fails if deviceSessionId is null or
 * absent, and writing rejects a null request.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeviceSessionRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DeviceSessionRequest>() {
  /**
   * Index 0 from selectName means deviceSessionId, and any name that does not match returns -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("deviceSessionId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "deviceSessionId")

  override fun toJson(writer: JsonWriter, value_: DeviceSessionRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deviceSessionId")
    stringAdapter.toJson(writer, value_.deviceSessionId)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): DeviceSessionRequest {
    var deviceSessionId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, which is a different error from the
        // missing-key case below.
        0 -> deviceSessionId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("deviceSessionId", "deviceSessionId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value is still null here only when the key never appeared, so input {} throws
    // missingProperty.
    return DeviceSessionRequest(
        deviceSessionId = deviceSessionId ?: throw Util.missingProperty("deviceSessionId",
            "deviceSessionId", reader)
    )
  }

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("DeviceSessionRequest").append(')') }
}
