package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2

import java.lang.reflect.Constructor

import p0.d_2

@Suppress("UNCHECKED_CAST")
class TmdbImagesJsonAdapter(moshi: D_2) : JsonAdapter<TmdbImages>() {

    private val options: o_2 = o_2.a("logos")
    private val nullableListOfTmdbImageFileAdapter: JsonAdapter<List<TmdbImageFile>?> = androidx.media3.datasource.cache.a_2.l(
        moshi,
        a.a_2.H(TmdbImageFile::class.java),
        "logos",
        "adapter(...)"
    ) as JsonAdapter<List<TmdbImageFile>?>

    @Volatile
    private var constructorRef: Constructor<TmdbImages>? = null

    override fun fromJson(reader: q): TmdbImages {
        reader.g()
        var logos: List<TmdbImageFile>? = null
        // Bit 0 tracks logos; clearing it on read gives -2.
        var mask = -1

        while (reader.t()) {
            when (reader.Y(options)) {
                -1 -> {
                    reader.a0()
                    reader.b0()
                }
                0 -> {
                    logos = nullableListOfTmdbImageFileAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFE.toInt()
                }
            }
        }
        reader.m()

        // -2 means logos was read, even as null, so the plain constructor takes it directly.
        if (mask == -2) {
            return TmdbImages(logos = logos)
        }

        // Constructeur avec valeur par défaut (logos = null)
        val constructor = constructorRef ?: run {
            // Parameter types must match the declared constructor, the list, an Int mask and one
            // trailing parameter, or the lookup throws NoSuchMethodException.
            val c = TmdbImages::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                d_2.c
            )
            constructorRef = c
            c
        }
        // The mask is -1 here, so logos takes its default.
        return constructor.newInstance(logos, mask, null)
    }

    override fun toJson(writer: w_2, value_: TmdbImages?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.g()
        writer.E("logos")
        // The key is always written; a null list goes to the nullable adapter as is.
        nullableListOfTmdbImageFileAdapter.toJson(writer, value_.logos)
        writer.p()
    }

    /**
     * 32 is the exact length of the appended string.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(TmdbImages)")
    }
}
