package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2
import p0.d_2

class LiveCategoryJsonAdapter(
    moshi: D_2,
) : JsonAdapter<LiveCategory>() {
    private val options: o_2 = o_2.a("id", "name")

    private val stringAdapter: JsonAdapter<String> = androidx.media3.datasource.cache.a_2.k(moshi, String::class.java, "id", "adapter(...)")

    /**
     * Both keys are required. A null value fails inside the loop, and a missing key fails after
     * the object closes. Repeated keys keep the last value, and unknown keys are passed over.
     */
    override fun fromJson(reader: q): LiveCategory {
        reader.g()

        var id: String? = null
        var name: String? = null

        while (reader.t()) {
            when (reader.Y(options)) {
                -1 -> { reader.a0(); reader.b0() }
                0 -> id = stringAdapter.fromJson(reader) ?: throw d_2.j("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw d_2.j("name", "name", reader)
            }
        }
        reader.m()
        return LiveCategory(
            id = id ?: throw d_2.e("id", "id", reader),
            name = name ?: throw d_2.e("name", "name", reader),
        )
    }

    override fun toJson(
        writer: w_2,
        value: LiveCategory?,
    ) {
        // Null is rejected rather than written; the message names the wrapper callers need for
        // nullable values.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.g()
        writer.E("id")
        stringAdapter.toJson(writer, value.id)
        writer.E("name")
        stringAdapter.toJson(writer, value.name)
        writer.p()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LiveCategory)"
}
