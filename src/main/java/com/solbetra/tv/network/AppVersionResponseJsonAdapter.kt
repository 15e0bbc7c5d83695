/*
 * Moshi adapter that converts AppVersionResponse to and from JSON. fromJson walks the object's
 * keys through a fixed name table and stores each value in a local variable. For each key it
 * reads, it clears one bit in a mask. After the object closes, the mask decides how the response
 * is built: the primary constructor runs when every key was present, and otherwise the Kotlin
 * defaults constructor runs through reflection, so absent keys take the data class defaults.
 * toJson writes all six properties in that same fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppVersionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AppVersionResponse>() {
  /**
   * The position of each name here is the index selectName returns, and the when branches and mask
   * bits in fromJson depend on it, so reordering names means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "versionCode",
      "versionName",
      "apkUrl",
      "forceUpdate",
      "releaseNotes",
      "platform",
  )

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "versionCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "versionName")

  /**
   * One nullable String adapter is shared by apkUrl, releaseNotes and platform.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "apkUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "forceUpdate")

  @Volatile
  private var constructorRef: Constructor<AppVersionResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AppVersionResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): AppVersionResponse {
    // versionCode and forceUpdate start as placeholders that reach only the defaults constructor,
    // which ignores them while their mask bit is still set.
    var versionCode: Int? = 0
    var versionName: String? = null
    var apkUrl: String? = null
    var forceUpdate: Boolean? = false
    var releaseNotes: String? = null
    var platform: String? = null
    // All bits start set; bit i is cleared when key i is read, so a bit still set at the end means
    // that property takes its default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its value must be consumed to leave the reader at the next
          // key.
          reader.skipValue()
        }
        0 -> {
          versionCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionCode",
              "versionCode", reader)
          // Clears bit 0, so versionCode is treated as supplied.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          versionName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("versionName", "versionName", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null is accepted because apkUrl is nullable, and it still clears the bit, so an
          // explicit null replaces the default.
          apkUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          forceUpdate = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("forceUpdate", "forceUpdate", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          releaseNotes = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          platform = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has exactly the low six bits clear, meaning every key was seen; if only
    // versionName was missing, bit 1 stays set, the mask is 0xffffffc2, and the reflective path
    // runs.
    if (mask == 0xffffffc0.toInt()) {
      // All parameters with defaults are present, invoke the constructor directly.
      return AppVersionResponse(
          versionCode = versionCode!!,
          versionName = versionName!!,
          apkUrl = apkUrl,
          forceUpdate = forceUpdate!!,
          releaseNotes = releaseNotes,
          platform = platform,
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AppVersionResponse> = this.constructorRef ?:
          AppVersionResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The mask tells the defaults constructor which arguments to replace with defaults; the
      // trailing marker only distinguishes its signature and is passed as null.
      return localConstructor.newInstance(
          versionCode,
          versionName,
          apkUrl,
          forceUpdate,
          releaseNotes,
          platform,
          mask,
          /* DefaultConstructorMarker */ null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppVersionResponse?) {
    // Rejects null instead of writing a JSON null; wrapping with nullSafe() is the way to allow
    // it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table, so the output uses the names
    // fromJson reads.
    writer.beginObject()
    writer.name("versionCode")
    intAdapter.toJson(writer, value_.versionCode)
    writer.name("versionName")
    stringAdapter.toJson(writer, value_.versionName)
    writer.name("apkUrl")
    nullableStringAdapter.toJson(writer, value_.apkUrl)
    writer.name("forceUpdate")
    booleanAdapter.toJson(writer, value_.forceUpdate)
    writer.name("releaseNotes")
    nullableStringAdapter.toJson(writer, value_.releaseNotes)
    writer.name("platform")
    nullableStringAdapter.toJson(writer, value_.platform)
    writer.endObject()
  }
}
