package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2

import p0.d_2

@Suppress("UNCHECKED_CAST")
class TmdbGenreJsonAdapter(moshi: D_2) : JsonAdapter<TmdbGenre>() {
    private val options: o_2 = o_2.a("id", "name")
    private val intAdapter: JsonAdapter<Int> = androidx.media3.datasource.cache.a_2.k(
        moshi,
        Int::class.javaPrimitiveType!!,
        "id",
        "adapter(...)"
    ) as JsonAdapter<Int>
    private val stringAdapter: JsonAdapter<String> = androidx.media3.datasource.cache.a_2.k(
        moshi,
        String::class.java,
        "name",
        "adapter(...)"
    ) as JsonAdapter<String>

    override fun fromJson(reader: q): TmdbGenre {
        reader.g()
        // Nullable holders let the end of the loop tell a missing field from one that was read.
        var id: Int? = null
        var name: String? = null
        while (reader.t()) {
            when (reader.Y(options)) {
                -1 -> {
                    reader.a0()
                    reader.b0()
                }
                // A null result throws here, naming the field, before the rest of the object is
                // read.
                0 -> id = intAdapter.fromJson(reader) ?: throw d_2.j("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw d_2.j("name", "name", reader)
            }
        }
        reader.m()
        // Fields never seen throw once the object is closed; neither has a default, so no mask is
        // kept.
        return TmdbGenre(
            id = id ?: throw d_2.e("id", "id", reader),
            name = name ?: throw d_2.e("name", "name", reader),
        )
    }

    /**
     * Null input is rejected rather than written.
     */
    override fun toJson(writer: w_2, value_: TmdbGenre?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.g()
        writer.E("id")
        intAdapter.toJson(writer, value_.id)
        writer.E("name")
        stringAdapter.toJson(writer, value_.name)
        writer.p()
    }

    /**
     * 31 is the exact length of the appended string.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(TmdbGenre)")
    }
}
