package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2
import java.lang.reflect.Constructor
import p0.d_2

class LiveTvResponseJsonAdapter(moshi: D_2) : JsonAdapter<LiveTvResponse>() {
    /**
     * Name order fixes the index handled in fromJson and each field's mask bit, categories 0x01
     * through version 0x08.
     */
    private val options: o_2 = o_2.a("categories", "channels", "sourcesUsed", "version")
    private val listOfLiveCategoryAdapter: JsonAdapter<List<LiveCategory>> =
        androidx.media3.datasource.cache.a_2.l(moshi, a.a_2.H(LiveCategory::class.java), "categories", "adapter(...)")
    private val listOfLiveChannelAdapter: JsonAdapter<List<LiveChannel>> =
        androidx.media3.datasource.cache.a_2.l(moshi, a.a_2.H(LiveChannel::class.java), "channels", "adapter(...)")
    private val intAdapter: JsonAdapter<Int> =
        androidx.media3.datasource.cache.a_2.k(moshi, Int::class.javaPrimitiveType!!, "sourcesUsed", "adapter(...)")
    private val nullableStringAdapter: JsonAdapter<String?> =
        androidx.media3.datasource.cache.a_2.k(moshi, String::class.java, "version", "adapter(...)")

    /**
     * Volatile so a constructor cached by one thread is visible to others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LiveTvResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(LiveTvResponse)"

    override fun fromJson(reader: q): LiveTvResponse {
        var categories: List<LiveCategory>? = null
        var channels: List<LiveChannel>? = null
        var sourcesUsed: Int? = 0
        // Bits still set mark fields absent from the JSON; those take the constructor defaults
        var mask = -1
        var version: String? = null
        reader.g()
        while (reader.t()) {
            when (reader.Y(this.options)) {
                -1 -> {
                    reader.a0()
                    reader.b0()
                }
                0 -> {
                    categories = listOfLiveCategoryAdapter.fromJson(reader)
                    // An explicit JSON null is rejected; only a missing key falls back to
                    // emptyList().
                    if (categories == null) throw d_2.j("categories", "categories", reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    channels = listOfLiveChannelAdapter.fromJson(reader)
                    if (channels == null) throw d_2.j("channels", "channels", reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    sourcesUsed = intAdapter.fromJson(reader)
                    if (sourcesUsed == null) throw d_2.j("sourcesUsed", "sourcesUsed", reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
            }
        }
        reader.m()
        // All four low bits cleared means every key was present, so no defaults are needed.
        if (mask == 0xfffffff0.toInt()) {
            return LiveTvResponse(
                categories as List<LiveCategory>,
                channels as List<LiveChannel>,
                sourcesUsed!!,
                version
            )
        } else {
            // Parameter types must match the declared fields in order, followed by the Int mask.
            val constructor = this.constructorRef ?: LiveTvResponse::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, d_2.c
            ).also { this.constructorRef = it }
            // Example: only channels present leaves mask 0xfffffffd, so categories becomes
            // emptyList(), sourcesUsed 0 and version null.
            val result = constructor.newInstance(categories, channels, sourcesUsed, version, mask, null)
            @Suppress("UNCHECKED_CAST") return result as LiveTvResponse
        }
    }

    override fun toJson(writer: w_2, value: LiveTvResponse?) {
        // Keys are written in declaration order; a null value itself is refused.
        if (value == null) throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.g()
        writer.E("categories")
        this.listOfLiveCategoryAdapter.toJson(writer, value.categories)
        writer.E("channels")
        this.listOfLiveChannelAdapter.toJson(writer, value.channels)
        writer.E("sourcesUsed")
        this.intAdapter.toJson(writer, value.sourcesUsed)
        writer.E("version")
        this.nullableStringAdapter.toJson(writer, value.version)
        writer.p()
    }
}
