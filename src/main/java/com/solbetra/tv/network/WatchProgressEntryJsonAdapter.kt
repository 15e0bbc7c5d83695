/*
 * Reads and writes WatchProgressEntry as a flat JSON object with eight fixed keys, using Moshi's
 * streaming reader and writer. The options table fixes the key order that fromJson's index switch
 * depends on. Three delegate adapters, fetched once from the Moshi instance, convert each value in
 * both directions. fromJson collects values into nullable locals and builds the entry only after
 * the whole object is consumed, so missing-key errors surface at the end.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WatchProgressEntryJsonAdapter(moshi: Moshi) : JsonAdapter<WatchProgressEntry>() {

    /**
     * Positions in this list are the indices selectName returns and the when branches match on, so
     * inserting or reordering a key without renumbering those branches sends values into the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "tmdb_id", "media_type", "season", "episode",
        "title", "poster_path", "position_seconds", "duration_seconds"
    )

    /**
     * One adapter serves all five int fields; the name argument is only the first field that uses
     * it.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "tmdb_id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "media_type")

    /**
     * Same String type as stringAdapter, but typed nullable so that title and poster_path accept a
     * JSON null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun fromJson(reader: JsonReader): WatchProgressEntry {
        var tmdb_id: Int? = null
        var media_type: String? = null
        var season: Int? = null
        var episode: Int? = null
        var title: String? = null
        var poster_path: String? = null
        var position_seconds: Int? = null
        var duration_seconds: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the matching options index, or -1 for an unlisted key, whose name
            // and value are both skipped. A repeated key is not rejected: its later value
            // overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> tmdb_id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tmdb_id", "tmdb_id", reader)
                1 -> media_type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("media_type", "media_type", reader)
                2 -> season = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("season", "season", reader)
                3 -> episode = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("episode", "episode", reader)
                // An absent title and an explicit null title both end as null here and cannot be
                // told apart afterwards.
                4 -> title = nullableStringAdapter.fromJson(reader)
                5 -> poster_path = nullableStringAdapter.fromJson(reader)
                6 -> position_seconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("position_seconds", "position_seconds", reader)
                7 -> duration_seconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("duration_seconds", "duration_seconds", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Required keys are checked only here, in argument order, so an object lacking both season
        // and duration_seconds reports season.
        return WatchProgressEntry(
            tmdb_id = tmdb_id ?: throw Util.missingProperty("tmdb_id", "tmdb_id", reader),
            media_type = media_type ?: throw Util.missingProperty("media_type", "media_type", reader),
            season = season ?: throw Util.missingProperty("season", "season", reader),
            episode = episode ?: throw Util.missingProperty("episode", "episode", reader),
            title = title,
            poster_path = poster_path,
            position_seconds = position_seconds ?: throw Util.missingProperty("position_seconds", "position_seconds", reader),
            duration_seconds = duration_seconds ?: throw Util.missingProperty("duration_seconds", "duration_seconds", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value_: WatchProgressEntry?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("tmdb_id"); intAdapter.toJson(writer, value_.tmdb_id)
        writer.name("media_type"); stringAdapter.toJson(writer, value_.media_type)
        writer.name("season"); intAdapter.toJson(writer, value_.season)
        writer.name("episode"); intAdapter.toJson(writer, value_.episode)
        // A null title or poster_path reaches the writer as a JSON null, which the writer keeps or
        // drops according to its serializeNulls setting.
        writer.name("title"); nullableStringAdapter.toJson(writer, value_.title)
        writer.name("poster_path"); nullableStringAdapter.toJson(writer, value_.poster_path)
        writer.name("position_seconds"); intAdapter.toJson(writer, value_.position_seconds)
        writer.name("duration_seconds"); intAdapter.toJson(writer, value_.duration_seconds)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WatchProgressEntry)"
}
