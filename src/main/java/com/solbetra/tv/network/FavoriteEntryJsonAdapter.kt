/*
 * Converts FavoriteEntry to and from JSON objects with Moshi, handing each field to an Int or
 * String adapter taken from the shared Moshi instance. fromJson accepts names in any order and
 * skips unknown ones. It records in a bit mask whether the one defaulted parameter arrived, then
 * builds the entry with the plain constructor or with a reflectively found defaults constructor
 * that is cached after first use. toJson writes all five fields in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** Generated JsonAdapter for [FavoriteEntry]. */
public class FavoriteEntryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FavoriteEntry>() {
  /**
   * selectName returns a name's position in this list, so the when branches in fromJson depend on
   * this order; unlisted names yield -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tmdb_id", "media_type", "title",
      "poster_path", "original_language")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "tmdb_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "media_type")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Set by the first fromJson call that needs defaults; Volatile lets calls on other threads see
   * the cached constructor instead of looking it up again.
   */
  @Volatile
  private var constructorRef: Constructor<FavoriteEntry>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("FavoriteEntry").append(')') }

  override fun fromJson(reader: JsonReader): FavoriteEntry {
    var tmdb_id: Int? = null
    var media_type: String? = null
    var title: String? = null
    var poster_path: String? = null
    var original_language: String? = null
    // All bits start set, meaning "use the default"; reading original_language clears bit 4
    // (0x10), and 0xffffffef is -1 with only that bit cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws unexpectedNull, while an absent key is reported after the loop
        // as missingProperty.
        0 -> {
          // tmdb_id
          tmdb_id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdb_id", "tmdb_id",
              reader)
        }
        1 -> {
          // media_type
          media_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("media_type",
              "media_type", reader)
        }
        2 -> {
          // title
          title = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          // poster_path
          poster_path = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          // original_language
          original_language = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when original_language was present, even as JSON null; an object without it leaves
    // mask0 at -1 and takes the reflective path, so the constructor's default fills that field.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FavoriteEntry(
        tmdb_id = tmdb_id ?: throw Util.missingProperty("tmdb_id", "tmdb_id", reader),
        media_type = media_type ?: throw Util.missingProperty("media_type", "media_type", reader),
        title = title,
        poster_path = poster_path,
        original_language = original_language
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor lookup
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FavoriteEntry> = this.constructorRef ?:
          FavoriteEntry::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, kotlin.jvm.internal.DefaultConstructorMarker::class.java).also {
          this.constructorRef = it
        }
      // The two trailing arguments are the default mask and the marker slot, which gets null.
      return localConstructor.newInstance(
        tmdb_id ?: throw Util.missingProperty("tmdb_id", "tmdb_id", reader),
        media_type ?: throw Util.missingProperty("media_type", "media_type", reader),
        title,
        poster_path,
        original_language,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FavoriteEntry?) {
    // A null entry throws instead of writing JSON null; wrapping this adapter with nullSafe()
    // makes null values allowed.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tmdb_id")
    intAdapter.toJson(writer, value_.tmdb_id)
    writer.name("media_type")
    stringAdapter.toJson(writer, value_.media_type)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("poster_path")
    nullableStringAdapter.toJson(writer, value_.poster_path)
    writer.name("original_language")
    nullableStringAdapter.toJson(writer, value_.original_language)
    writer.endObject()
  }
}
