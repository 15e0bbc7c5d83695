/*
 * Converts TitleCommentInsert to and from JSON for Moshi, mapping each snake_case key to the
 * property of the same name. fromJson collects fields into nullable locals while scanning the
 * object, then builds the value only after endObject, failing on any missing key. toJson writes
 * all five keys in a fixed order. The option table and the two delegate adapters are built once
 * per instance and reused on every call.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TitleCommentInsertJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TitleCommentInsert>() {
    /**
     * selectName returns the position of a key in this list, so the order here must match the when
     * branches in fromJson: for example, "media_type" yields 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "tmdb_id",
        "media_type", "user_display_name", "comment_text")

    /**
     * One String adapter serves all four string fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "user_id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "tmdb_id")

    override fun fromJson(reader: JsonReader): TitleCommentInsert {
        var userId: String? = null
        var tmdbId: Int? = null
        var mediaType: String? = null
        var userDisplayName: String? = null
        var commentText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for any field is an error here rather than a missing value, and a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user_id",
                        "user_id", reader)
                1 -> tmdbId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tmdb_id",
                        "tmdb_id", reader)
                2 -> mediaType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "media_type", "media_type", reader)
                3 -> userDisplayName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_display_name", "user_display_name", reader)
                4 -> commentText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "comment_text", "comment_text", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys are caught only now, after the whole object is read, and the error names the
        // first missing one in this argument order.
        return TitleCommentInsert(
            user_id = userId ?: throw Util.missingProperty("user_id", "user_id", reader),
            tmdb_id = tmdbId ?: throw Util.missingProperty("tmdb_id", "tmdb_id", reader),
            media_type = mediaType ?: throw Util.missingProperty("media_type", "media_type",
                    reader),
            user_display_name = userDisplayName ?: throw Util.missingProperty("user_display_name",
                    "user_display_name", reader),
            comment_text = commentText ?: throw Util.missingProperty("comment_text", "comment_text",
                    reader),
        )
    }

    override fun toJson(writer: JsonWriter, `value`: TitleCommentInsert?) {
        if (`value` == null) {
            // Nulls are rejected; wrapping with nullSafe() makes a null write JSON null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, `value`.user_id)
        writer.name("tmdb_id")
        intAdapter.toJson(writer, `value`.tmdb_id)
        writer.name("media_type")
        stringAdapter.toJson(writer, `value`.media_type)
        writer.name("user_display_name")
        stringAdapter.toJson(writer, `value`.user_display_name)
        writer.name("comment_text")
        stringAdapter.toJson(writer, `value`.comment_text)
        writer.endObject()
    }

    /**
     * Capacity 40 is exactly the length of "GeneratedJsonAdapter(TitleCommentInsert)": 21 + 18 +
     * 1.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("TitleCommentInsert").append(')')
        }
}
