/*
 * Reads and writes TmdbVideosResponse as a JSON object holding one results array, with each
 * element handled by the TmdbVideo adapter Moshi supplies. Unknown members are skipped, and a JSON
 * null for results is accepted. The mask records whether results appeared: if so the plain
 * constructor is called, otherwise a cached reflective default-argument constructor applies the
 * class's own default.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbVideosResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbVideosResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")
    private val nullableListOfTmdbVideoAdapter: JsonAdapter<List<TmdbVideo>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TmdbVideo::class.java), emptySet(), "results")
    @Volatile
    private var constructorRef: Constructor<TmdbVideosResponse>? = null

    override fun fromJson(reader: JsonReader): TmdbVideosResponse {
        reader.beginObject()
        var results: List<TmdbVideo>? = null
        // Bit 0 (value 1) stands for results; -1 with that bit cleared gives the -2 tested below.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    results = nullableListOfTmdbVideoAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        if (mask0 == -2) {
            return TmdbVideosResponse(results)
        }
        val localConstructor: Constructor<TmdbVideosResponse> = constructorRef ?: TmdbVideosResponse::class.java
            .getDeclaredConstructor(List::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { constructorRef = it }
        // With results absent the mask is still -1, so the default replaces the null passed here;
        // the last null fills the marker parameter.
        return localConstructor.newInstance(results, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: TmdbVideosResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        nullableListOfTmdbVideoAdapter.toJson(writer, value_.results)
        writer.endObject()
    }

    /**
     * 40 is 21 prefix characters, 18 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("TmdbVideosResponse").append(')')
    }
}
