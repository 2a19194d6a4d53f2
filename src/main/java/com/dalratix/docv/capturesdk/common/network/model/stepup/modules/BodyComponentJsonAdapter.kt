/*
 * Converts BodyComponent to and from a JSON object keyed content and type, and one nullable string
 * adapter serves both keys. fromJson maps each name to its index in options, so the order of
 * options and the when branches must match. toJson always writes both names in a fixed order.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BodyComponentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BodyComponent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content",
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  /**
   * Capacity 35 matches the text exactly: 21 characters of prefix, 13 for BodyComponent and one
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("BodyComponent").append(')') }

  override fun fromJson(reader: JsonReader): BodyComponent {
    var content: String? = null
    var type: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> content = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key leaves its local at null, and a repeated key keeps the last value read.
    return BodyComponent(
        content = content,
        type = type
    )
  }

  override fun toJson(writer: JsonWriter, value_: BodyComponent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
