/*
 * Maps WatchProgressUpsert to and from a flat JSON object with nine keys through Moshi's streaming
 * API. Three delegate adapters, fetched once at construction, handle strings, ints and the one
 * nullable string in both directions. fromJson gathers values into nullable locals while walking
 * the object, then checks every required field while building the record. toJson writes the keys
 * in the options table's order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatchProgressUpsertJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WatchProgressUpsert>() {
    /**
     * Indices 0 to 8 are what the when below switches on. Because user_id sits at 0, every key
     * here has an index one higher than in the entry adapter's table.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "tmdb_id", "media_type", "season", "episode", "title", "poster_path", "position_seconds", "duration_seconds")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "user_id")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "tmdb_id")
    /**
     * Serves only poster_path; title uses stringAdapter because WatchProgressUpsert declares it
     * non-null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "poster_path")

    override fun fromJson(reader: JsonReader): WatchProgressUpsert {
        var _reader = reader
        var user_id: String? = null
        var tmdb_id: Int? = null
        var media_type: String? = null
        var season: Int? = null
        var episode: Int? = null
        var title: String? = null
        var poster_path: String? = null
        var position_seconds: Int? = null
        var duration_seconds: Int? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                // A JSON null on a required key fails at once through unexpectedNull instead of
                // waiting for the missing-key check. A repeated key simply overwrites the earlier
                // value.
                0 -> user_id = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("user_id", "user_id", _reader)
                1 -> tmdb_id = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("tmdb_id", "tmdb_id", _reader)
                2 -> media_type = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("media_type", "media_type", _reader)
                3 -> season = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("season", "season", _reader)
                4 -> episode = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("episode", "episode", _reader)
                // Unlike the entry adapter, a null title is an error here, which matches the
                // non-null title property.
                5 -> title = stringAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("title", "title", _reader)
                6 -> poster_path = nullableStringAdapter.fromJson(_reader)
                7 -> position_seconds = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("position_seconds", "position_seconds", _reader)
                8 -> duration_seconds = intAdapter.fromJson(_reader) ?: throw Util.unexpectedNull("duration_seconds", "duration_seconds", _reader)
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    // skipValue consumes a whole nested value, so an unknown key holding an object
                    // or array is dropped without disturbing the loop.
                    _reader.skipValue()
                }
            }
        }
        // Required keys are verified only after the closing brace, in constructor order:
        // {"user_id":"u","tmdb_id":1} gets through the loop and then fails on media_type.
        _reader.endObject()
        return WatchProgressUpsert(
            user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", _reader),
            tmdb_id = tmdb_id ?: throw Util.missingProperty("tmdb_id", "tmdb_id", _reader),
            media_type = media_type ?: throw Util.missingProperty("media_type", "media_type", _reader),
            season = season ?: throw Util.missingProperty("season", "season", _reader),
            episode = episode ?: throw Util.missingProperty("episode", "episode", _reader),
            title = title ?: throw Util.missingProperty("title", "title", _reader),
            poster_path = poster_path,
            position_seconds = position_seconds ?: throw Util.missingProperty("position_seconds", "position_seconds", _reader),
            duration_seconds = duration_seconds ?: throw Util.missingProperty("duration_seconds", "duration_seconds", _reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WatchProgressUpsert?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // fromJson matches each name on its own and does not rely on this order, but keeping the
        // table order makes output easy to compare.
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.user_id)
        writer.name("tmdb_id")
        intAdapter.toJson(writer, value_.tmdb_id)
        writer.name("media_type")
        stringAdapter.toJson(writer, value_.media_type)
        writer.name("season")
        intAdapter.toJson(writer, value_.season)
        writer.name("episode")
        intAdapter.toJson(writer, value_.episode)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("poster_path")
        // A null poster_path is written as a JSON null, and the writer's serializeNulls setting
        // decides whether the key appears at all.
        nullableStringAdapter.toJson(writer, value_.poster_path)
        writer.name("position_seconds")
        intAdapter.toJson(writer, value_.position_seconds)
        writer.name("duration_seconds")
        intAdapter.toJson(writer, value_.duration_seconds)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WatchProgressUpsert)"
}
