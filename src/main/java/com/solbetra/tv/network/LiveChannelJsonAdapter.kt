package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2
import java.lang.reflect.Constructor
import p0.d_2

class LiveChannelJsonAdapter(
    moshi: D_2,
) : JsonAdapter<LiveChannel>() {
    private val options: o_2 = o_2.a("id", "name", "logo", "categoryId", "streams")

    private val stringAdapter: JsonAdapter<String> = androidx.media3.datasource.cache.a_2.k(moshi, String::class.java, "id", "adapter(...)")

    private val nullableStringAdapter: JsonAdapter<String?> = androidx.media3.datasource.cache.a_2.k(moshi, String::class.java, "logo", "adapter(...)")

    private val listOfLiveStreamOptionAdapter: JsonAdapter<List<LiveStreamOption>> = androidx.media3.datasource.cache.a_2.l(moshi, a.a_2.H(LiveStreamOption::class.java), "streams", "adapter(...)")

    @Volatile
    private var constructorRef: Constructor<LiveChannel>? = null

    override fun fromJson(reader: q): LiveChannel {
        reader.g()

        var id: String? = null
        var name: String? = null
        var logo: String? = null
        var categoryId: String? = null
        var streams: List<LiveStreamOption>? = null
        // Bits 2, 3 and 4 are cleared when logo, categoryId and streams are read. A bit still set
        // makes the constructor use that parameter's default.
        var mask = -1

        while (reader.t()) {
            when (reader.Y(options)) {
                -1 -> { reader.a0(); reader.b0() }
                0 -> id = stringAdapter.fromJson(reader) ?: throw d_2.j("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw d_2.j("name", "name", reader)
                2 -> { logo = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFB.toInt() }
                3 -> { categoryId = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFF7.toInt() }
                4 -> {
                    // Unlike logo and categoryId, an explicit null for streams is rejected, so bit
                    // 4 is cleared only once a list is held.
                    streams = listOfLiveStreamOptionAdapter.fromJson(reader) ?: throw d_2.j("streams", "streams", reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.m()

        // 0xFFFFFFE3 is all bits minus 4+8+16, meaning all three optional keys were present.
        // streams!! cannot fail because bit 4 is cleared only after a non-null assignment.
        if (mask == 0xFFFFFFE3.toInt()) {
            return LiveChannel(
                id = id ?: throw d_2.e("id", "id", reader),
                name = name ?: throw d_2.e("name", "name", reader),
                logo = logo,
                categoryId = categoryId,
                streams = streams!!,
            )
        }

        val localConstructor = constructorRef ?: LiveChannel::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            List::class.java,
            Int::class.java,
            d_2.c,
        ).also { constructorRef = it }

        // Example: a body with only id, name and logo leaves mask 0xFFFFFFFB. categoryId then
        // defaults to null and streams to an empty list, and the null streams passed here is
        // ignored.
        return localConstructor.newInstance(
            id ?: throw d_2.e("id", "id", reader),
            name ?: throw d_2.e("name", "name", reader),
            logo,
            categoryId,
            streams,
            mask,
            null,
        )
    }

    override fun toJson(writer: w_2, value: LiveChannel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.g()
        writer.E("id")
        stringAdapter.toJson(writer, value.id)
        writer.E("name")
        stringAdapter.toJson(writer, value.name)
        writer.E("logo")
        nullableStringAdapter.toJson(writer, value.logo)
        writer.E("categoryId")
        nullableStringAdapter.toJson(writer, value.categoryId)
        writer.E("streams")
        listOfLiveStreamOptionAdapter.toJson(writer, value.streams)
        writer.p()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LiveChannel)"
}
