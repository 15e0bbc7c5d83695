/*
 * Converts LiveTvResponse to and from JSON. fromJson matches each key against the options table,
 * hands the value to the adapter field for its type and clears that key's bit in a mask. The mask
 * then picks either the direct constructor or a cached reflective call to the constructor that
 * fills in defaults.
 */
package com.solbetra.tv.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class LiveTvResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LiveTvResponse>() {
    /**
     * selectName returns a key's index in this table, 0 to 3, and the when branches below rely on
     * that order; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories", "channels", "sourcesUsed", "version")
    private val listOfLiveCategoryAdapter: JsonAdapter<List<LiveCategory>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LiveCategory::class.java), emptySet(), "categories")
    private val listOfLiveChannelAdapter: JsonAdapter<List<LiveChannel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LiveChannel::class.java), emptySet(), "channels")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "sourcesUsed")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "version")

    @Volatile
    private var constructorRef: Constructor<LiveTvResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(LiveTvResponse)"

    override fun fromJson(reader: JsonReader): LiveTvResponse {
        var categories: List<LiveCategory>? = null
        var channels: List<LiveChannel>? = null
        // Starts at 0, not null, because the reflective call passes it to a primitive int
        // parameter even when the key was absent.
        var sourcesUsed: Int? = 0
        // Bits still set mark fields absent from the JSON; those take the constructor defaults
        var mask = -1
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped with their whole value instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categories = listOfLiveCategoryAdapter.fromJson(reader)
                    // An explicit JSON null throws rather than falling back to the empty default;
                    // a repeated key overwrites the earlier value.
                    if (categories == null) throw Util.unexpectedNull("categories", "categories", reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    channels = listOfLiveChannelAdapter.fromJson(reader)
                    if (channels == null) throw Util.unexpectedNull("channels", "channels", reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    sourcesUsed = intAdapter.fromJson(reader)
                    if (sourcesUsed == null) throw Util.unexpectedNull("sourcesUsed", "sourcesUsed", reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    version = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
            }
        }
        reader.endObject()
        // The mask is 0xfffffff0 only when all four bits were cleared, so every null check above
        // ran and the casts hold.
        if (mask == 0xfffffff0.toInt()) {
            return LiveTvResponse(
                categories as List<LiveCategory>,
                channels as List<LiveChannel>,
                sourcesUsed!!,
                version
            )
        } else {
            // For example, JSON with only channels and version leaves the mask at 0xfffffff5, so
            // the constructor uses its defaults for categories and sourcesUsed; the trailing null
            // fills the marker parameter.
            val constructor = this.constructorRef ?: LiveTvResponse::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, Int::class.javaPrimitiveType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return constructor.newInstance(categories, channels, sourcesUsed, version, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: LiveTvResponse?) {
        if (value == null) throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("categories")
        this.listOfLiveCategoryAdapter.toJson(writer, value.categories)
        writer.name("channels")
        this.listOfLiveChannelAdapter.toJson(writer, value.channels)
        writer.name("sourcesUsed")
        this.intAdapter.toJson(writer, value.sourcesUsed)
        writer.name("version")
        // A null version is still handed to the writer as a JSON null, and the writer's null
        // setting decides whether the key appears.
        this.nullableStringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
