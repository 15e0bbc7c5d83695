/*
 * Reads and writes RedeemVipResponse JSON, where both fields have defaults. While reading, a bit
 * mask records which fields the JSON actually supplied; explicit nulls are rejected and unknown
 * names are skipped. If both fields appeared, the data class constructor is called directly.
 * Otherwise a reflective constructor that takes the mask fills in the class defaults for the
 * missing fields.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RedeemVipResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RedeemVipResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("success", "message")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "success")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  @Volatile
  private var constructorRef: Constructor<RedeemVipResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RedeemVipResponse)"

  override fun fromJson(reader: JsonReader): RedeemVipResponse {
    var success: Boolean? = false
    var message: String? = null
    // The mask starts with all bits set; bit 0 is cleared when success is read and bit 1 when
    // message is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
              "success", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc means both low bits are cleared. For example, {"success":true,"message":"ok"}
    // ends here, while {"success":true} leaves the mask at 0xfffffffd and falls through.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RedeemVipResponse(
          success = success!!,
          message = message!!
      )
    }
    // The constructor that takes the mask is looked up once and cached in the volatile field;
    // concurrent first calls may each look it up, but all of them store the same constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<RedeemVipResponse> = this.constructorRef ?:
        RedeemVipResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        success,
        message,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RedeemVipResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
