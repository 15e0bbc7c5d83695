/*
 * Converts TmdbReleaseDate to and from a JSON object holding only "certification". fromJson scans
 * the object, keeps the string and tracks in mask0 whether the key appeared. The result comes from
 * the plain constructor when the key appeared, otherwise from the default-argument constructor,
 * which is located by reflection once and kept in constructorRef.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbReleaseDateJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbReleaseDate>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("certification")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "certification")

    /**
     * Volatile, so a constructor cached by one thread is visible to other threads using the
     * adapter.
     */
    @Volatile
    private var constructorRef: Constructor<TmdbReleaseDate>? = null

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("TmdbReleaseDate").append(')') }

    override fun fromJson(reader: JsonReader): TmdbReleaseDate? {
      var certification: String? = null
      var mask0: Int = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(this.options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            certification = this.nullableStringAdapter.fromJson(reader)
            // Clearing bit 0 marks certification as supplied, even when the JSON value was null.
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        }
      }
      reader.endObject()
      // With "certification" present, -1 and 0xfffffffe give 0xfffffffe, so the constructor runs
      // directly; without it, mask0 stays -1 and the reflective path gives certification its null
      // default.
      if (mask0 == 0xfffffffe.toInt()) {
        return TmdbReleaseDate(
          certification = certification
        )
      }
      val localConstructor: Constructor<TmdbReleaseDate> = this.constructorRef ?:
          TmdbReleaseDate::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                  .also{ this.constructorRef = it }
      return localConstructor.newInstance(certification, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbReleaseDate?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("certification")
      this.nullableStringAdapter.toJson(writer, value_.certification)
      writer.endObject()
    }
  }
