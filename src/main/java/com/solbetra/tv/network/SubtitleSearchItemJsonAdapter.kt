/*
 * Converts SubtitleSearchItem to and from JSON objects with Moshi. Each field goes through a
 * per-type adapter that is fetched once from the Moshi instance. fromJson reads names in any
 * order, skips unknown ones, and clears one bit of mask0 for each recognized field. When all eight
 * fields were seen it calls the primary constructor. Otherwise it passes the mask to the Kotlin
 * defaults constructor, so absent fields get their declared defaults.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

public class SubtitleSearchItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SubtitleSearchItem>() {
  /**
   * Name indexes here match the when branches in fromJson and the bit positions in mask0, so this
   * order must stay aligned with both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "release", "downloads",
      "hd", "file_id", "url", "lang", "source")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "downloads")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hd")

  /**
   * javaObjectType requests the boxed Long so that a JSON null comes back as null rather than
   * failing.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "file_id")

  /**
   * Filled on the first object that lacks some key; Volatile lets other threads see the stored
   * constructor, and concurrent first calls merely look it up more than once.
   */
  @Volatile
  private var constructorRef: Constructor<SubtitleSearchItem>? = null

  public override fun fromJson(reader: JsonReader): SubtitleSearchItem {
    var id: String? = null
    var release: String? = null
    var downloads: Int? = 0
    var hd: Boolean? = false
    var file_id: Long? = null
    var url: String? = null
    var lang: String? = null
    var source: String? = null
    // All bits start set, and a cleared bit k means parameter k was read from JSON; only the low
    // eight bits carry meaning.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index within options, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          release = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          // A JSON null is rejected for this non-nullable Int, whereas an absent key keeps the
          // default of 0.
          downloads = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloads",
              "downloads", reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          hd = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hd", "hd", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          file_id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          lang = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
      }
    }
    reader.endObject()
    // Example: all eight keys present clears bits 0 through 7 of -1, leaving 0xffffff00; if only
    // id is missing, bit 0 stays set, mask0 is 0xffffff01, and the reflective branch runs.
    if (mask0 == 0xffffff00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SubtitleSearchItem(
        id = id,
        release = release,
        downloads = downloads!!,
        hd = hd!!,
        file_id = file_id,
        url = url,
        lang = lang,
        source = source
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<SubtitleSearchItem> = this.constructorRef ?:
          SubtitleSearchItem::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Long::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Ten slots in constructor order: the eight parameters, then the mask telling the defaults
      // constructor which of them to replace, then the null marker argument.
      var `arguments`: Array<Any?> = arrayOfNulls<Any>(10)
      `arguments`[0] = id
      `arguments`[1] = release
      // downloads and hd still hold 0 and false when absent; the constructor substitutes defaults
      // for them because their mask bits remain set.
      `arguments`[2] = downloads
      `arguments`[3] = hd
      `arguments`[4] = file_id
      `arguments`[5] = url
      `arguments`[6] = lang
      `arguments`[7] = source
      `arguments`[8] = mask0
      `arguments`[9] = null
      return localConstructor.newInstance(*`arguments`)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: SubtitleSearchItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written, even when it equals its default value.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("release")
    nullableStringAdapter.toJson(writer, value_.release)
    writer.name("downloads")
    intAdapter.toJson(writer, value_.downloads)
    writer.name("hd")
    booleanAdapter.toJson(writer, value_.hd)
    writer.name("file_id")
    nullableLongAdapter.toJson(writer, value_.file_id)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("lang")
    nullableStringAdapter.toJson(writer, value_.lang)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.endObject()
  }

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SubtitleSearchItem").append(')') }
}
