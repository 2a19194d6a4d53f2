/*
 * Reads and writes Button as a JSON object with six keys. One string adapter handles the four text
 * properties and a ButtonStyle adapter handles the two styles. Because Button declares defaults,
 * fromJson records in a bitmask which keys it saw. If all six appeared, it calls the plain
 * constructor. Otherwise it calls Kotlin's default-argument constructor, found by reflection on
 * first need and cached in constructorRef, and passes the mask so that absent properties take
 * their defaults. toJson writes all six keys in a fixed order.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ButtonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Button>() {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "label", "value",
      "subText", "primary", "secondary")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "key")

  private val nullableButtonStyleAdapter: JsonAdapter<ButtonStyle?> =
      moshi.adapter(ButtonStyle::class.java, emptySet(), "primary")

  /**
   * Volatile so that a constructor cached by one thread is seen by others; if two threads race,
   * each looks up and stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Button>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Button").append(')') }

  override fun fromJson(reader: JsonReader): Button {
    var key: String? = null
    var label: String? = null
    var `value`: String? = null
    var subText: String? = null
    var primary: ButtonStyle? = null
    var secondary: ButtonStyle? = null
    // Starts with all bits set. Reading key, label, value, subText, primary or secondary clears
    // bits 0 to 5 in that order, so a bit still set marks a property absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          key = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          `value` = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          subText = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          primary = nullableButtonStyleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          secondary = nullableButtonStyleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with only label and primary present, bits 1 and 4 are cleared, giving 0xffffffed
    // rather than 0xffffffc0. The reflective path then runs, and key, value, subText and secondary
    // take their defaults. An explicit JSON null still clears its bit, so null is passed directly.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Button(
          key = key,
          label = label,
          `value` = `value`,
          subText = subText,
          primary = primary,
          secondary = secondary
      )
    }
    val localConstructor: Constructor<Button> = this.constructorRef ?:
        Button::class.java.getDeclaredConstructor(
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        ButtonStyle::class.java,
        ButtonStyle::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
        key,
        label,
        `value`,
        subText,
        primary,
        secondary,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Button?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.`value`)
    writer.name("subText")
    nullableStringAdapter.toJson(writer, value_.subText)
    writer.name("primary")
    nullableButtonStyleAdapter.toJson(writer, value_.primary)
    writer.name("secondary")
    nullableButtonStyleAdapter.toJson(writer, value_.secondary)
    writer.endObject()
  }
}
