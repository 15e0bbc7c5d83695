/*
 * Converts JSON objects to TmdbCastMember and back with a Moshi reader and writer. fromJson reads
 * keys in any order and skips unknown ones. It also records in a bit mask which optional fields
 * appeared, and that mask decides between the plain constructor and a reflective constructor that
 * applies defaults. toJson always writes all three keys. The cached constructor field is the only
 * mutable state kept between calls.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class TmdbCastMemberJsonAdapter(moshi: Moshi) : JsonAdapter<TmdbCastMember>() {
    @Volatile
    private var constructorRef: Constructor<TmdbCastMember>? = null
    /**
     * The positions here are the indexes selectName returns, so they must stay in step with the
     * when branches below.
     */
    private val options = JsonReader.Options.of("name", "character", "profile_path")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "name")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "character")

    override fun fromJson(reader: JsonReader): TmdbCastMember? {
        var name: String? = null
        var character: String? = null
        var profile: String? = null
        // Every bit starts set. Bit 1 is cleared when character is read and bit 2 when
        // profile_path is read. Bit 0 is never cleared, because name is checked separately.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for name throws here, while a missing name key throws later, when
                // the object is built.
                0 -> name = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
                1 -> {
                    character = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    profile = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both optional keys read, the mask is -1 and -3 and -5, which is -7, so no defaults
        // are needed. For example, a missing profile_path leaves -3, which takes the reflective
        // path.
        if (mask == -7) {
            return TmdbCastMember(name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader), character, profile)
        }
        // The synthetic defaults constructor is looked up once and cached.
        val ctor = this.constructorRef ?: TmdbCastMember::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { this.constructorRef = it }
        return ctor.newInstance(name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader), character, profile, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: TmdbCastMember?) {
        // A null value is rejected; a caller that needs nulls must wrap the adapter with nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("name"); stringAdapter.toJson(writer, value.name)
        writer.name("character"); nullableStringAdapter.toJson(writer, value.character)
        writer.name("profile_path"); nullableStringAdapter.toJson(writer, value.profile_path)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(TmdbCastMember)"
}
