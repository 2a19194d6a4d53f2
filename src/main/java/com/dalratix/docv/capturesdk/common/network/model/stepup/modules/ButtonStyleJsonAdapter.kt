/*
 * Converts ButtonStyle to and from a JSON object with nine string-valued keys, all handled by one
 * nullable string adapter. fromJson walks the object's names in any order and matches each by its
 * index in options. It stores each value in a local that starts as null, then builds ButtonStyle
 * from the locals once the object ends. Since no property has a default, absent keys simply stay
 * null and no bitmask is needed. toJson emits all nine keys in declaration order.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ButtonStyleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ButtonStyle>() {
  /**
   * Indices 0 to 8 here select the when branches in fromJson, so inserting or reordering a name
   * must be mirrored there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("color", "backgroundColor",
      "fontSize", "fontWeight", "borderRadius", "borderColor", "borderWidth", "shadow", "width")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  /**
   * Capacity 33 equals the result's length: 21 for the prefix, 11 for ButtonStyle and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ButtonStyle").append(')') }

  override fun fromJson(reader: JsonReader): ButtonStyle {
    var color: String? = null
    var backgroundColor: String? = null
    var fontSize: String? = null
    var fontWeight: String? = null
    var borderRadius: String? = null
    var borderColor: String? = null
    var borderWidth: String? = null
    var shadow: String? = null
    var width: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> color = nullableStringAdapter.fromJson(reader)
        1 -> backgroundColor = nullableStringAdapter.fromJson(reader)
        2 -> fontSize = nullableStringAdapter.fromJson(reader)
        3 -> fontWeight = nullableStringAdapter.fromJson(reader)
        4 -> borderRadius = nullableStringAdapter.fromJson(reader)
        5 -> borderColor = nullableStringAdapter.fromJson(reader)
        6 -> borderWidth = nullableStringAdapter.fromJson(reader)
        7 -> shadow = nullableStringAdapter.fromJson(reader)
        8 -> width = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ButtonStyle(
        color = color,
        backgroundColor = backgroundColor,
        fontSize = fontSize,
        fontWeight = fontWeight,
        borderRadius = borderRadius,
        borderColor = borderColor,
        borderWidth = borderWidth,
        shadow = shadow,
        width = width
    )
  }

  override fun toJson(writer: JsonWriter, value_: ButtonStyle?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are passed to the string adapter as null. Whether the name and the null then
    // appear in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)
    writer.name("backgroundColor")
    nullableStringAdapter.toJson(writer, value_.backgroundColor)
    writer.name("fontSize")
    nullableStringAdapter.toJson(writer, value_.fontSize)
    writer.name("fontWeight")
    nullableStringAdapter.toJson(writer, value_.fontWeight)
    writer.name("borderRadius")
    nullableStringAdapter.toJson(writer, value_.borderRadius)
    writer.name("borderColor")
    nullableStringAdapter.toJson(writer, value_.borderColor)
    writer.name("borderWidth")
    nullableStringAdapter.toJson(writer, value_.borderWidth)
    writer.name("shadow")
    nullableStringAdapter.toJson(writer, value_.shadow)
    writer.name("width")
    nullableStringAdapter.toJson(writer, value_.width)
    writer.endObject()
  }
}
