/*
 * Converts LiveChannel objects to and from JSON, where id and name are required strings and logo,
 * categoryId and streams are optional. fromJson records in a bit mask which optional names
 * appeared. When all three were present it calls the primary constructor. Otherwise it calls a
 * cached reflective default-argument constructor, which fills the missing fields from
 * LiveChannel's defaults: null, null and an empty list. toJson always writes all five names in
 * declaration order.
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

class LiveChannelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveChannel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "logo", "categoryId", "streams")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "logo")

    /**
     * Built from a parameterized List type so that Moshi resolves the element adapter for
     * LiveStreamOption.
     */
    private val listOfLiveStreamOptionAdapter: JsonAdapter<List<LiveStreamOption>> = moshi.adapter(Types.newParameterizedType(List::class.java, LiveStreamOption::class.java), emptySet(), "streams")

    @Volatile
    private var constructorRef: Constructor<LiveChannel>? = null

    override fun fromJson(reader: JsonReader): LiveChannel {
        reader.beginObject()

        var id: String? = null
        var name: String? = null
        var logo: String? = null
        var categoryId: String? = null
        var streams: List<LiveStreamOption>? = null
        // Bits 2, 3 and 4 stand for logo, categoryId and streams, the third to fifth constructor
        // parameters; a bit still set when reading ends tells the default constructor to use that
        // parameter's default.
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> { logo = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFFB.toInt() }
                3 -> { categoryId = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFF7.toInt() }
                4 -> {
                    // A JSON null for streams throws here instead of falling back to the
                    // empty-list default, which applies only when the name is absent.
                    streams = listOfLiveStreamOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streams", "streams", reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }
            }
        }
        reader.endObject()

        // 0xFFFFFFE3 is -1 with bits 2, 3 and 4 cleared, meaning all optional fields were read;
        // streams is then non-null because its bit clears only after a non-null list is stored.
        if (mask == 0xFFFFFFE3.toInt()) {
            return LiveChannel(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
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
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // Example: input with only id, name and logo gives mask 0xFFFFFFFB, so categoryId and
        // streams take their defaults and the null passed for streams is ignored.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            logo,
            categoryId,
            streams,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: LiveChannel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("logo")
        nullableStringAdapter.toJson(writer, value.logo)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value.categoryId)
        writer.name("streams")
        listOfLiveStreamOptionAdapter.toJson(writer, value.streams)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LiveChannel)"
}
