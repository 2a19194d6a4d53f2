/*
 * Reads and writes UploadFileTypes as a JSON object whose only known key is "uploadFileTypes".
 * fromJson scans the object's names, decodes that key's array through a List<String> adapter from
 * Moshi, and skips unknown names and their values. If the key never appears, the list stays null.
 * toJson hands the list, null or not, to the same adapter.
 */
package com.dalratix.docv.capturesdk.common.network.model.stepup.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class UploadFileTypesJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UploadFileTypes>() {
  /**
   * Index 0 from selectName means "uploadFileTypes"; -1 means an unrecognised name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uploadFileTypes")

  /**
   * The parameterized List<String> type lets Moshi choose an adapter for the string elements, and
   * "uploadFileTypes" is passed as the field name.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "uploadFileTypes")

  public override fun fromJson(reader: JsonReader): UploadFileTypes {
    var uploadFileTypes: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier list.
        0 -> uploadFileTypes = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UploadFileTypes(
        uploadFileTypes = uploadFileTypes,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UploadFileTypes?) {
    // A null UploadFileTypes is rejected here; only the list inside it may be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uploadFileTypes")
    nullableListOfStringAdapter.toJson(writer, value_.uploadFileTypes)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {

    append("GeneratedJsonAdapter(UploadFileTypes)")
  }
}
