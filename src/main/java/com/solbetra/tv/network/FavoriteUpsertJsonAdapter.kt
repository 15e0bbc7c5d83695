/*
 * Converts FavoriteUpsert objects to and from JSON objects keyed user_id, tmdb_id, media_type,
 * title, poster_path and original_language. fromJson reads the fields in any order into local
 * variables. It then builds the object through the primary constructor, or through a cached
 * reflective default-argument constructor when original_language was absent. toJson writes all six
 * names in a fixed order, using the same delegate adapters that are built once when the adapter is
 * created.
 */
package com.solbetra.tv.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class FavoriteUpsertJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FavoriteUpsert>() {
    /**
     * The index of each name in this list is the value selectName returns in fromJson, so the
     * order must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "tmdb_id", "media_type", "title", "poster_path", "original_language")

    /**
     * Shared by user_id and media_type; a JSON null for either is rejected in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "user_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "tmdb_id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Kotlin's synthetic default-argument constructor, looked up on the first read that lacks
     * original_language and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<FavoriteUpsert>? = null

    override fun fromJson(reader: JsonReader): FavoriteUpsert {
        reader.beginObject()

        var userId: String? = null
        var tmdbId: Int? = null
        var mediaType: String? = null
        var title: String? = null
        var posterPath: String? = null
        var originalLanguage: String? = null
        // All bits set means every defaultable parameter takes its default; reading
        // original_language clears bit 5 (0x20), the bit for its sixth constructor position.
        var mask = -1

        while (reader.hasNext()) {
            // Unknown names return -1 and are skipped together with their values; a repeated known
            // name overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id", "user_id", reader)
                1 -> tmdbId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdb_id", "tmdb_id", reader)
                2 -> mediaType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("media_type", "media_type", reader)
                3 -> title = nullableStringAdapter.fromJson(reader)
                4 -> posterPath = nullableStringAdapter.fromJson(reader)
                5 -> { originalLanguage = nullableStringAdapter.fromJson(reader); mask = mask and 0xFFFFFFDF.toInt() }
            }
        }
        reader.endObject()

        // Equal only when original_language appeared, so no default is needed and the plain
        // constructor is called.
        if (mask == 0xFFFFFFDF.toInt()) {
            return FavoriteUpsert(
                user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
                tmdb_id = tmdbId ?: throw Util.missingProperty("tmdb_id", "tmdb_id", reader),
                media_type = mediaType ?: throw Util.missingProperty("media_type", "media_type", reader),
                title = title,
                poster_path = posterPath,
                original_language = originalLanguage,
            )
        }

        val localConstructor = constructorRef ?: FavoriteUpsert::class.java.getDeclaredConstructor(
            String::class.java,
            Int::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        // Example: input without original_language leaves mask at -1, so the constructor applies
        // original_language's default, and the trailing null fills the DefaultConstructorMarker
        // slot. Required fields missing from the input still throw missingProperty first.
        return localConstructor.newInstance(
            userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            tmdbId ?: throw Util.missingProperty("tmdb_id", "tmdb_id", reader),
            mediaType ?: throw Util.missingProperty("media_type", "media_type", reader),
            title,
            posterPath,
            originalLanguage,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: FavoriteUpsert?,
    ) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        // Writes all six names in a fixed order, no matter the order in which they were read.
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value.user_id)
        writer.name("tmdb_id")
        intAdapter.toJson(writer, value.tmdb_id)
        writer.name("media_type")
        stringAdapter.toJson(writer, value.media_type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("poster_path")
        nullableStringAdapter.toJson(writer, value.poster_path)
        writer.name("original_language")
        nullableStringAdapter.toJson(writer, value.original_language)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FavoriteUpsert)"
}
