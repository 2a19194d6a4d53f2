/*
 * Converts Theme to and from a JSON object with one known key, "primary". Reading walks the
 * object's names, hands the "primary" value to the Primary adapter from Moshi, and skips any other
 * name together with its value. Writing passes the field, null or not, to that same adapter.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ThemeJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Theme>() {
  /**
   * selectName returns index 0 for "primary" and -1 for any name not in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("primary")

  private val nullablePrimaryAdapter: JsonAdapter<Primary?> =
      moshi.adapter(Primary::class.java, emptySet(), "primary")

  public override fun fromJson(reader: JsonReader): Theme {
    var primary: Primary? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If "primary" appears more than once, the last value wins.
        0 -> primary = nullablePrimaryAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Theme(
        primary = primary,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Theme?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("primary")
    nullablePrimaryAdapter.toJson(writer, value_.primary)
    writer.endObject()
  }

  override fun toString(): String = buildString(27) {

    append("GeneratedJsonAdapter(Theme)")
  }
}
