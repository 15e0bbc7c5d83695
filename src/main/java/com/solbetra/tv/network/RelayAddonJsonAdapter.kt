/*
 * Reads and writes RelayAddon JSON with a string id, a nullable name and a list of strings. Every
 * field has a default in the class, so reading tracks in a bit mask which of the three fields the
 * JSON supplied. When all three are present, the constructor runs directly. Otherwise a cached
 * reflective constructor receives the mask and applies the class defaults for the rest. Unknown
 * names are skipped.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RelayAddonJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RelayAddon>() {
  private val options: JsonReader.Options = JsonReader.Options.of("addonId", "name", "urls")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "addonId")

  /**
   * A separate nullable adapter lets an explicit "name": null through, unlike addonId and urls,
   * which throw on null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "urls")

  @Volatile
  private var constructorRef: Constructor<RelayAddon>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RelayAddon)"

  override fun fromJson(reader: JsonReader): RelayAddon {
    var addonId: String? = null
    var name: String? = null
    var urls: List<String>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          addonId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addonId",
              "addonId", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // An explicit null still clears bit 1, so the null is kept as read rather than replaced
          // by the default, which is also null.
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          urls = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urls", "urls",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 means bits 0 to 2 are all cleared. JSON with only addonId leaves the mask at
    // 0xfffffffe, so the constructor below fills in null for name and an empty list for urls.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return RelayAddon(
          addonId = addonId!!,
          name = name,
          urls = urls!!
      )
    }
    // The cached constructor takes the three fields, the int mask and a marker argument, passed as
    // null below, which keeps its signature distinct from the public constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<RelayAddon> = this.constructorRef ?:
        RelayAddon::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
        addonId,
        name,
        urls,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: RelayAddon?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("addonId")
    stringAdapter.toJson(writer, value_.addonId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("urls")
    listOfStringAdapter.toJson(writer, value_.urls)
    writer.endObject()
  }
}
