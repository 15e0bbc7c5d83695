/*
 * Maps TmdbReleaseDates to and from a JSON object whose only recognised key is "results", and
 * hands the nested list to a Moshi adapter for List<TmdbCountryRelease>. Other keys are skipped.
 * After reading, mask0 tells whether "results" was seen. If it was, the regular constructor is
 * called; otherwise the default-argument constructor, looked up by reflection and then cached,
 * receives the mask so the missing field takes its default.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbReleaseDatesJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbReleaseDates>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("results")

    private val nullableListOfTmdbCountryReleaseAdapter: JsonAdapter<List<TmdbCountryRelease>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TmdbCountryRelease::class.java),
            emptySet(), "results")

    @Volatile
    private var constructorRef: Constructor<TmdbReleaseDates>? = null

    /**
     * 38 is the exact length of "GeneratedJsonAdapter(TmdbReleaseDates)".
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("TmdbReleaseDates").append(')') }

    override fun fromJson(reader: JsonReader): TmdbReleaseDates? {
      var results: List<TmdbCountryRelease>? = null
      var mask0: Int = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(this.options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            results = this.nullableListOfTmdbCountryReleaseAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        }
      }
      reader.endObject()
      if (mask0 == 0xfffffffe.toInt()) {
        return TmdbReleaseDates(
          results = results
        )
      }
      val localConstructor: Constructor<TmdbReleaseDates> = this.constructorRef ?:
          TmdbReleaseDates::class.java.getDeclaredConstructor(List::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                  .also{ this.constructorRef = it }
      return localConstructor.newInstance(results, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbReleaseDates?) {
      if (value_ == null) {
        // toJson needs a non-null value; wrapping the adapter with nullSafe() writes JSON null
        // instead of reaching this throw.
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("results")
      this.nullableListOfTmdbCountryReleaseAdapter.toJson(writer, value_.results)
      writer.endObject()
    }
  }
