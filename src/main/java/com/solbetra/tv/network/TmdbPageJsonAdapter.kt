/*
 * Reads and writes a TmdbPage as a JSON object with a single "results" key, and hands the list
 * itself to a Moshi adapter for List<TmdbItem>. fromJson records in a bitmask whether "results"
 * appeared. It then builds the page through the regular constructor, or, when the key was absent,
 * through Kotlin's default-argument constructor, which it finds by reflection and caches in
 * constructorRef.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbPageJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbPage>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("results")

    private val nullableListOfTmdbItemAdapter: JsonAdapter<List<TmdbItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmdbItem::class.java),
            emptySet(), "results")

    @Volatile
    private var constructorRef: Constructor<TmdbPage>? = null

    /**
     * Capacity 30 matches "GeneratedJsonAdapter(TmdbPage)": 21 + 8 + 1 characters.
     */
    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("TmdbPage").append(')') }

    override fun fromJson(reader: JsonReader): TmdbPage? {
      var results: List<TmdbItem>? = null
      // Starts with every bit set (-1); bit 0 stays set while "results" is missing, which means
      // its default should apply.
      var mask0: Int = -1
      reader.beginObject()
      while (reader.hasNext()) {
        // selectName returns -1 for any name not in options, and such fields are skipped whole, so
        // unknown keys never fail the parse.
        when (reader.selectName(this.options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            results = this.nullableListOfTmdbItemAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        }
      }
      reader.endObject()
      if (mask0 == 0xfffffffe.toInt()) {
        return TmdbPage(
          results = results
        )
      }
      val localConstructor: Constructor<TmdbPage> = this.constructorRef ?:
          TmdbPage::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
      return localConstructor.newInstance(results, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbPage?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("results")
      this.nullableListOfTmdbItemAdapter.toJson(writer, value_.results)
      writer.endObject()
    }
  }
