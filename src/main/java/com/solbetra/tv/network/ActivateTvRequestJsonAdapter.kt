/*
 * Converts an ActivateTvRequest to and from a JSON object through Moshi. Reading matches each
 * known key to a slot, fails on a null or missing code or deviceId, and skips unknown keys. A bit
 * mask records which optional fields were seen. It then picks either the plain constructor or a
 * reflected defaults constructor, which it looks up once and caches. Writing emits all four fields
 * in declaration order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter for [ActivateTvRequest].
 */
@Suppress("NAME_SHADOWING", "DEPRECATION", "MemberVisibilityCanBePrivate", "RedundantVisibilityModifier", "RedundantModality", "RedundantNullableReturnType", "UNUSED", "UNUSED_VARIABLE")
public class ActivateTvRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ActivateTvRequest>() {
  /**
   * The index order here must match the when branches in fromJson, 0 to 3; any other key makes
   * selectName return -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "deviceId",
      "deviceLabel", "replace")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "deviceLabel")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "replace")

  /**
   * Set after the first reflective lookup and reused after that; volatile so other threads see the
   * cached value.
   */
  @Volatile
  private var constructorRef: Constructor<ActivateTvRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ActivateTvRequest)"

  public override fun fromJson(reader: JsonReader): ActivateTvRequest {
    var code: String? = null
    var deviceId: String? = null
    var deviceLabel: String? = null
    var replace: Boolean? = false
    // Every set bit marks a constructor parameter that should take its declared default; the value
    // starts as all ones.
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
          // An explicit JSON null for a required field fails here, not later as a missing
          // property.
          code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        }
        1 -> {
          deviceId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("deviceId", "deviceId", reader)
        }
        2 -> {
          deviceLabel = nullableStringAdapter.fromJson(reader)
          // Clears bit 2 (value 4), so deviceLabel keeps the parsed value, even when that value is
          // null.
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          replace = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("replace", "replace", reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF3 means bits 2 and 3 are both cleared, so both optional keys were present. With
    // only code and deviceId the mask stays -1 and takes the else path.
    if (mask0 == 0xFFFFFFF3.toInt()) {
      return ActivateTvRequest(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        deviceId = deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
        deviceLabel = deviceLabel,
        replace = replace!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          ActivateTvRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // Bits still set in mask0 make the constructor apply the defaults, giving deviceLabel null
      // and replace false; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          code ?: throw Util.missingProperty("code", "code", reader),
          deviceId ?: throw Util.missingProperty("deviceId", "deviceId", reader),
          deviceLabel,
          replace,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ActivateTvRequest?) {
    if (value_ == null) {
      // A null request cannot be written directly; the caller must wrap the adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("deviceId")
    stringAdapter.toJson(writer, value_.deviceId)
    writer.name("deviceLabel")
    nullableStringAdapter.toJson(writer, value_.deviceLabel)
    writer.name("replace")
    booleanAdapter.toJson(writer, value_.replace)
    writer.endObject()
  }
}
