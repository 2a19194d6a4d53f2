/*
 * Reads and writes Theme as a JSON object whose only recognised key is primary. fromJson hands
 * that value to the Primary adapter obtained from Moshi at construction and skips every other key.
 * A null primary throws during the loop, and a missing one throws after the object closes.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup

import com.dalratix.docv.capturesdk.common.network.model.stepup.modules.Primary

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ThemeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Theme>() {
  /**
   * Single-entry table, so selectName gives 0 for primary and -1 for anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("primary")

  private val primaryAdapter: JsonAdapter<Primary> = moshi.adapter(Primary::class.java, emptySet(), "primary")

  override fun fromJson(reader: JsonReader): Theme {
    reader.beginObject()
    var primary: Primary? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
          primary = primaryAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("primary", "primary", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {"other":1} the loop skips the key, and this line throws a missing-property error.
    return Theme(
        primary = primary ?: throw Util.missingProperty("primary", "primary", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Theme?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("primary")
    primaryAdapter.toJson(writer, value_.primary)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Theme)"
}
