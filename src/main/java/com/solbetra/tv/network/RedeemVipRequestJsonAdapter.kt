/*
 * Converts RedeemVipRequest to and from a JSON object with two string fields, userId and code,
 * using one String adapter from Moshi for both. Reading walks the object's names and keeps the
 * last value seen for each known name. It skips unknown names and builds the request only after
 * the object is closed, so both fields must be present and non-null. Writing emits both names in a
 * fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RedeemVipRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RedeemVipRequest>() {
  /**
   * The index order here is what selectName returns: 0 for userId and 1 for code.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  override fun toString(): String = "GeneratedJsonAdapter(RedeemVipRequest)"

  override fun fromJson(reader: JsonReader): RedeemVipRequest {
    var userId: String? = null
    var code: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
            "userId", reader)
        1 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RedeemVipRequest(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        code = code ?: throw Util.missingProperty("code", "code", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RedeemVipRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
