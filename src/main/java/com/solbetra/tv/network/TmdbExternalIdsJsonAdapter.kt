package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2

import java.lang.reflect.Constructor

import p0.d_2

@Suppress("UNCHECKED_CAST")
class TmdbExternalIdsJsonAdapter(moshi: D_2) : JsonAdapter<TmdbExternalIds>() {

    private val options: o_2 = o_2.a("imdb_id")
    private val nullableStringAdapter: JsonAdapter<String?> = androidx.media3.datasource.cache.a_2.k(
        moshi,
        String::class.java,
        "imdb_id",
        "adapter(...)"
    ) as JsonAdapter<String?>

    @Volatile
    private var constructorRef: Constructor<TmdbExternalIds>? = null

    override fun fromJson(reader: q): TmdbExternalIds {
        reader.g()
        var imdb: String? = null
        // All bits start set; reading imdb_id sets the mask to -2, the value that means every
        // field was seen.
        var mask = -1

        while (reader.t()) {
            when (reader.Y(options)) {
                -1 -> {
                    reader.a0()
                    reader.b0()
                }
                0 -> {
                    imdb = nullableStringAdapter.fromJson(reader)
                    mask = -2
                }
            }
        }
        reader.m()

        // -2 only if imdb_id appeared, even with a null value, so the plain constructor takes what
        // was read.
        if (mask == -2) {
            return TmdbExternalIds(imdb)
        }

        // Absent field: let the synthetic constructor apply the default value
        val constructor = constructorRef ?: run {
            // Looked up once and cached; concurrent first calls may each look it up, and the last
            // store is kept.
            val c = TmdbExternalIds::class.java.getDeclaredConstructor(
                String::class.java,
                Int::class.javaPrimitiveType,
                d_2.c
            )
            constructorRef = c
            c
        }
        // The mask is still -1 here, so the set bit makes the constructor use its default for
        // imdb_id.
        return constructor.newInstance(imdb, mask, null)
    }

    override fun toJson(writer: w_2, value_: TmdbExternalIds?) {
        if (value_ == null) {
            // Null input is rejected rather than written.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.g()
        writer.E("imdb_id")
        nullableStringAdapter.toJson(writer, value_.imdb_id)
        writer.p()
    }

    /**
     * 37 is the exact length of the appended string.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(TmdbExternalIds)")
    }
}
