/*
 * Converts SubtitleSearchResponse to and from JSON with Moshi, reading the results list through an
 * adapter for List<SubtitleSearchItem>. fromJson records which of the two keys appeared in mask0,
 * with the same bit scheme as the item adapter. It calls the primary constructor only when both
 * keys were present. Otherwise it goes through the defaults constructor, so a body without results
 * yields an empty list.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class SubtitleSearchResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubtitleSearchResponse>() {
  /**
   * Index 0 is results and index 1 is error, matching both the when branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("results", "error")

  /**
   * Built from a parameterized List type so that Moshi receives the element type at runtime.
   */
  private val listOfSubtitleSearchItemAdapter: JsonAdapter<List<SubtitleSearchItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SubtitleSearchItem::class.java),
      emptySet(), "results")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "error")

  @Volatile
  private var constructorRef: Constructor<SubtitleSearchResponse>? = null

  public override fun fromJson(reader: JsonReader): SubtitleSearchResponse {
    var results: List<SubtitleSearchItem>? = null
    var error: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A null results value throws; only a missing key falls back to the empty list.
          results = listOfSubtitleSearchItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "results", "results", reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
      }
    }
    reader.endObject()
    // Both keys seen clears bits 0 and 1 of -1, giving 0xfffffffc; a body with only error leaves
    // 0xfffffffd and takes the reflective branch.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SubtitleSearchResponse(
        results = results as List<SubtitleSearchItem>,
        error = error
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SubtitleSearchResponse> = this.constructorRef ?:
          SubtitleSearchResponse::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Arguments follow the defaults constructor signature: both parameters, the mask, then null
      // for the marker; a null results is replaced because its mask bit is still set.
      return localConstructor.newInstance(
          results,
          error,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SubtitleSearchResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("results")
    listOfSubtitleSearchItemAdapter.toJson(writer, value_.results)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SubtitleSearchResponse").append(')') }
}
