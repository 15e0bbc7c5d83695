/*
 * Converts LiveEpgResponse to and from a JSON object with a single programmes array. Each element
 * goes through whatever adapter Moshi resolves for LiveEpgProgramme. When the key is missing, a
 * cached synthetic constructor is used so the list falls back to its empty default.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LiveEpgResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LiveEpgResponse>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("programmes")

    /**
     * Asks Moshi for an adapter of List<LiveEpgProgramme>, which uses the programme adapter for
     * every element.
     */
    private val listOfLiveEpgProgrammeAdapter: JsonAdapter<List<LiveEpgProgramme>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, LiveEpgProgramme::class.java),
            emptySet(),
            "programmes",
        )

    /**
     * Holds the constructor after the first reflective lookup; it is volatile so other threads see
     * it, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LiveEpgResponse>? = null

    override fun fromJson(reader: JsonReader): LiveEpgResponse {
        var programmes: List<LiveEpgProgramme>? = null
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    programmes = listOfLiveEpgProgrammeAdapter.fromJson(reader)
                    if (programmes == null) {
                        // A JSON null array throws rather than becoming an empty list.
                        throw Util.unexpectedNull("programmes", "programmes", reader)
                    }
                    // Equals -1 with bit 0 cleared, since there is only one property.
                    mask = -2
                }
            }
        }
        reader.endObject()

        if (mask == -2) {
            return LiveEpgResponse(programmes = programmes!!)
        }

        val ctor = constructorRef ?: LiveEpgResponse::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }
        // Reached only when programmes was absent; programmes is still null here, and mask bit 0
        // tells the constructor to use emptyList().
        return ctor.newInstance(programmes, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: LiveEpgResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("programmes")
        listOfLiveEpgProgrammeAdapter.toJson(writer, value.programmes)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LiveEpgResponse)"
}
