/*
 * Converts RefreshTokenRequest to and from a JSON object holding the single string refresh_token.
 * Reading skips unknown names and throws on a null value; if the name appears twice, the later
 * value wins. After the object closes, an absent refresh_token raises a missing-property error
 * instead of building the request. Writing emits just that one field.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RefreshTokenRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RefreshTokenRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("refresh_token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "refresh_token")

  override fun toString(): String = "GeneratedJsonAdapter(RefreshTokenRequest)"

  override fun fromJson(reader: JsonReader): RefreshTokenRequest {
    var refresh_token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> refresh_token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "refresh_token", "refresh_token", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return RefreshTokenRequest(
        refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token",
            "refresh_token", reader)
    )
  }

  /**
   * Null is rejected here; callers writing nullable values must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: RefreshTokenRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refresh_token)
    writer.endObject()
  }
}
