package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2

import java.lang.reflect.Constructor

import p0.d_2

@Suppress("UNCHECKED_CAST")
class TmdbImageFileJsonAdapter(moshi: D_2) : JsonAdapter<TmdbImageFile>() {

    private val options: o_2 = o_2.a("file_path", "iso_639_1")
    private val nullableStringAdapter: JsonAdapter<String?> = androidx.media3.datasource.cache.a_2.k(
        moshi,
        String::class.java,
        "file_path",
        "adapter(...)"
    ) as JsonAdapter<String?>

    @Volatile
    private var constructorRef: Constructor<TmdbImageFile>? = null

    override fun fromJson(reader: q): TmdbImageFile {
        reader.g()
        var path: String? = null
        var lang: String? = null
        // Bit 0 tracks file_path and bit 1 tracks iso_639_1; a cleared bit means that key was
        // read.
        var mask = -1

        while (reader.t()) {
            when (reader.Y(options)) {
                -1 -> {
                    reader.a0()
                    reader.b0()
                }
                0 -> {
                    path = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0: -1 becomes -2, or -3 becomes -4.
                    mask = mask and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    lang = nullableStringAdapter.fromJson(reader)
                    // Clears bit 1: -1 becomes -3, or -2 becomes -4.
                    mask = mask and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.m()

        // -4 means both keys were read, so no default is needed.
        if (mask == -4) {
            return TmdbImageFile(file_path = path, iso_639_1 = lang)
        }

        // Constructeur avec valeurs par défaut (file_path = null, iso_639_1 = null)
        val constructor = constructorRef ?: run {
            // Cached after the first lookup; concurrent first calls may each store one.
            val c = TmdbImageFile::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                d_2.c
            )
            constructorRef = c
            c
        }
        // Set bits select defaults: mask -2 keeps the read file_path and defaults iso_639_1.
        return constructor.newInstance(path, lang, mask, null)
    }

    override fun toJson(writer: w_2, value_: TmdbImageFile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.g()
        // Both names are always written, even when the value is null.
        writer.E("file_path"); nullableStringAdapter.toJson(writer, value_.file_path)
        writer.E("iso_639_1"); nullableStringAdapter.toJson(writer, value_.iso_639_1)
        writer.p()
    }

    /**
     * 35 is the exact length of the appended string.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(TmdbImageFile)")
    }
}
