package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2
import java.lang.reflect.Constructor
import p0.d_2

/**
 * Reads and writes FavoriteUpsert. user_id, tmdb_id and media_type are required; title,
 * poster_path and original_language may be null or absent.
 */
class FavoriteUpsertJsonAdapter(
    moshi: D_2,
) : JsonAdapter<FavoriteUpsert>() {
    private val options: o_2 = o_2.a("user_id", "tmdb_id", "media_type", "title", "poster_path", "original_language")

    private val stringAdapter: JsonAdapter<String> = androidx.media3.datasource.cache.a_2.k(moshi, String::class.java, "user_id", "adapter(...)")

    private val intAdapter: JsonAdapter<Int> = androidx.media3.datasource.cache.a_2.k(moshi, Int::class.java, "tmdb_id", "adapter(...)")

    private val nullableStringAdapter: JsonAdapter<String?> = androidx.media3.datasource.cache.a_2.k(moshi, String::class.java, "title", "adapter(...)")

    @Volatile
    private var constructorRef: Constructor<FavoriteUpsert>? = null

    override fun fromJson(reader: q): FavoriteUpsert {
        reader.g()

        var userId: String? = null
        var tmdbId: Int? = null
        var mediaType: String? = null
        var title: String? = null
        var posterPath: String? = null
        var originalLanguage: String? = null
        // Every bit starts set. Clearing bit 5 records that original_language was read, so its
        // constructor default applies only when that key never appears.
        var mask = -1

        while (reader.t()) {
            // Each branch number is the key's position in options, so reordering that list means
            // renumbering these branches. A repeated key overwrites the earlier value.
            when (reader.Y(options)) {
                -1 -> { reader.a0(); reader.b0() }
                // A JSON null for a required key fails here; a required key that never appears
                // fails after the object closes.
                0 -> userId = stringAdapter.fromJson(reader) ?: throw d_2.j("user_id", "user_id", reader)
                1 -> tmdbId = intAdapter.fromJson(reader) ?: throw d_2.j("tmdb_id", "tmdb_id", reader)
                2 -> mediaType = stringAdapter.fromJson(reader) ?: throw d_2.j("media_type", "media_type", reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> posterPath = nullableStringAdapter.fromJson(reader)
                5 -> { originalLanguage = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFDF.toInt() }
            }
        }
        reader.m()

        // 0xFFFFFFDF means original_language was present, so every argument is known and the plain
        // constructor can be called.
        if (mask == 0xFFFFFFDF.toInt()) {
            return FavoriteUpsert(
                user_id = userId ?: throw d_2.e("user_id", "user_id", reader),
                tmdb_id = tmdbId ?: throw d_2.e("tmdb_id", "tmdb_id", reader),
                media_type = mediaType ?: throw d_2.e("media_type", "media_type", reader),
                title = title,
                poster_path = posterPath,
                original_language = originalLanguage,
            )
        }

        // This constructor also takes the mask and a trailing argument passed as null. It is
        // looked up once and cached; two threads racing here only repeat the lookup.
        val localConstructor = constructorRef ?: FavoriteUpsert::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.java,
            d_2.c,
        ).also { constructorRef = it }

        return localConstructor.newInstance(
            userId ?: throw d_2.e("user_id", "user_id", reader),
            tmdbId ?: throw d_2.e("tmdb_id", "tmdb_id", reader),
            mediaType ?: throw d_2.e("media_type", "media_type", reader),
            title,
            posterPath,
            originalLanguage,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: w_2,
        value: FavoriteUpsert?,
    ) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.g()
        writer.E("user_id")
        stringAdapter.toJson(writer, value.user_id)
        writer.E("tmdb_id")
        intAdapter.toJson(writer, value.tmdb_id)
        writer.E("media_type")
        stringAdapter.toJson(writer, value.media_type)
        writer.E("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.E("poster_path")
        nullableStringAdapter.toJson(writer, value.poster_path)
        writer.E("original_language")
        nullableStringAdapter.toJson(writer, value.original_language)
        writer.p()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FavoriteUpsert)"
}
