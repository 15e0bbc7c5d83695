/*
 * Moshi adapter that reads and writes TmdbCredits, whose only JSON key is cast. fromJson hands the
 * list to a List<TmdbCastMember> adapter built once from the Moshi instance and skips every other
 * key. A one-bit mask then decides between the direct constructor and a cached reflective
 * default-argument constructor.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TmdbCreditsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TmdbCredits>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cast")

    private val nullableListOfTmdbCastMemberAdapter:
        JsonAdapter<List<TmdbCastMember>?> =
            moshi.adapter(
                Types.newParameterizedType(List::class.java, TmdbCastMember::class.java),
                emptySet(),
                "cast",
            )

    @Volatile
    private var constructorRef: Constructor<TmdbCredits>? = null

    override fun fromJson(reader: JsonReader): TmdbCredits {
        var cast: List<TmdbCastMember>? = null
        // Bit 0 stays set unless cast is seen, which marks that parameter for its declared
        // default.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cast = nullableListOfTmdbCastMemberAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
            }
        }
        reader.endObject()
        // -1 with bit 0 cleared is -2. That means cast was present, possibly as a JSON null, so no
        // default is needed.
        if (mask == -2) {
            return TmdbCredits(
                cast = cast,
            )
        }
        val constructor = constructorRef ?: TmdbCredits::class.java.getDeclaredConstructor(
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also {
            constructorRef = it
        }
        // On this path mask is still -1 because the key was absent, so the synthetic constructor
        // gives cast its default of null.
        return constructor.newInstance(cast, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TmdbCredits?) {
        // To write a null, the caller must use the nullSafe wrapper, because this adapter rejects
        // null outright.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cast")
        nullableListOfTmdbCastMemberAdapter.toJson(writer, value.cast)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TmdbCredits)"
}
