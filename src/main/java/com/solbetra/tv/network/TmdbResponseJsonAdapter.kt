/*
 * Converts between JSON objects and TmdbResponse values for Moshi, covering thirty named
 * properties. Reading walks the object once, matching each key against options to choose the
 * per-type adapter that decodes its value, and clears that key's bit in a mask. Afterwards it
 * calls the primary constructor when every key was seen. Otherwise it calls a reflectively found
 * constructor that takes the mask, so absent properties get their declared defaults. Writing emits
 * the same keys in the same order through the same adapters, and all adapters plus the cached
 * constructor are built once per instance and shared by every call.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * All field adapters are resolved from the given Moshi in the initializers, so that Moshi must be
 * able to supply adapters for every nested type, such as TmdbItem, TmdbSeason and TmdbExternalIds,
 * before this adapter can be constructed.
 */
class TmdbResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TmdbResponse>() {

    /**
     * Key order carries meaning. A name's index here is its branch number in fromJson's when, the
     * bit it clears in mask0, and its argument position in both constructor calls, so adding or
     * moving a key means changing all of these together. selectName returns -1 for any key not
     * listed.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "page",
        "results",
        "id",
        "title",
        "name",
        "overview",
        "poster_path",
        "backdrop_path",
        "release_date",
        "first_air_date",
        "vote_average",
        "genres",
        "number_of_seasons",
        "seasons",
        "tagline",
        "runtime",
        "original_language",
        "videos",
        "credits",
        "total_pages",
        "total_results",
        "number_of_episodes",
        "status",
        "images",
        "recommendations",
        "similar",
        "content_ratings",
        "release_dates",
        "imdb_id",
        "external_ids",
    )

    /**
     * Uses the boxed Integer type so JSON null decodes to null instead of failing. It is shared by
     * all seven Int? properties: page, id, number_of_seasons, runtime, total_pages, total_results
     * and number_of_episodes.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType)
    /**
     * The parameterized List type keeps TmdbItem as the element type, so each array entry is
     * decoded as a TmdbItem rather than as a raw map.
     */
    private val nullableListOfTmdbItemAdapter: JsonAdapter<List<TmdbItem>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TmdbItem::class.java),
    )
    /**
     * Shared by the eleven String? properties, from title through imdb_id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)
    /**
     * Uses the boxed Double type so that a JSON null vote_average decodes to null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType)
    private val nullableListOfTmdbGenreAdapter: JsonAdapter<List<TmdbGenre>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TmdbGenre::class.java),
    )
    private val nullableListOfTmdbSeasonAdapter: JsonAdapter<List<TmdbSeason>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TmdbSeason::class.java),
    )
    private val nullableTmdbVideosResponseAdapter: JsonAdapter<TmdbVideosResponse?> =
        moshi.adapter(TmdbVideosResponse::class.java)
    private val nullableTmdbCreditsAdapter: JsonAdapter<TmdbCredits?> = moshi.adapter(TmdbCredits::class.java)
    private val nullableTmdbImagesAdapter: JsonAdapter<TmdbImages?> = moshi.adapter(TmdbImages::class.java)
    /**
     * Decodes both recommendations and similar, because the two properties share the TmdbPage
     * type.
     */
    private val nullableTmdbPageAdapter: JsonAdapter<TmdbPage?> = moshi.adapter(TmdbPage::class.java)
    private val nullableTmdbContentRatingsAdapter: JsonAdapter<TmdbContentRatings?> =
        moshi.adapter(TmdbContentRatings::class.java)
    private val nullableTmdbReleaseDatesAdapter: JsonAdapter<TmdbReleaseDates?> =
        moshi.adapter(TmdbReleaseDates::class.java)
    private val nullableTmdbExternalIdsAdapter: JsonAdapter<TmdbExternalIds?> =
        moshi.adapter(TmdbExternalIds::class.java)

    @Volatile
    private var constructorRef: Constructor<TmdbResponse>? = null

    /**
     * Reads exactly one JSON object and returns a fully built TmdbResponse. A type mismatch, such
     * as a string where page expects a number, surfaces as an exception from the field adapter or
     * the reader.
     */
    override fun fromJson(reader: JsonReader): TmdbResponse {
        reader.beginObject()

        // Each field read clears its bit; fields left set take their defaults via the synthetic constructor.
        var mask0 = -1
        // A null local cannot by itself tell an absent key from a key sent as JSON null. mask0
        // records which keys were actually seen, so the two cases can be told apart.
        var page: Int? = null
        var results: List<TmdbItem>? = null
        var id: Int? = null
        var title: String? = null
        var name: String? = null
        var overview: String? = null
        var poster_path: String? = null
        var backdrop_path: String? = null
        var release_date: String? = null
        var first_air_date: String? = null
        var vote_average: Double? = null
        var genres: List<TmdbGenre>? = null
        var number_of_seasons: Int? = null
        var seasons: List<TmdbSeason>? = null
        var tagline: String? = null
        var runtime: Int? = null
        var original_language: String? = null
        var videos: TmdbVideosResponse? = null
        var credits: TmdbCredits? = null
        var total_pages: Int? = null
        var total_results: Int? = null
        var number_of_episodes: Int? = null
        var status: String? = null
        var images: TmdbImages? = null
        var recommendations: TmdbPage? = null
        var similar: TmdbPage? = null
        var content_ratings: TmdbContentRatings? = null
        var release_dates: TmdbReleaseDates? = null
        var imdb_id: String? = null
        var external_ids: TmdbExternalIds? = null

        // A key that arrives with a JSON null value still clears its bit, so that property ends up
        // null rather than taking its default. A repeated key is decoded again and the later value
        // wins, and its bit is already clear.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    page = nullableIntAdapter.fromJson(reader)
                    // For the input {"page":1,"id":5}, only bits 0 and 2 are cleared, which leaves
                    // mask0 at 0xFFFFFFFA.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    results = nullableListOfTmdbItemAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    overview = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    poster_path = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    backdrop_path = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    release_date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    first_air_date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    vote_average = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    genres = nullableListOfTmdbGenreAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    number_of_seasons = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    seasons = nullableListOfTmdbSeasonAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    tagline = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    runtime = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    original_language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    videos = nullableTmdbVideosResponseAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    credits = nullableTmdbCreditsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    total_pages = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    total_results = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    number_of_episodes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                23 -> {
                    images = nullableTmdbImagesAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }
                24 -> {
                    recommendations = nullableTmdbPageAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }
                25 -> {
                    similar = nullableTmdbPageAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }
                26 -> {
                    content_ratings = nullableTmdbContentRatingsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
                27 -> {
                    release_dates = nullableTmdbReleaseDatesAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 27).inv()
                }
                28 -> {
                    imdb_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 28).inv()
                }
                29 -> {
                    external_ids = nullableTmdbExternalIdsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 29).inv()
                }
                -1 -> {
                    // An unknown key's name and then its whole value, including any nested object
                    // or array, are consumed so the reader stays aligned for the next hasNext
                    // check.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Closes the object. The reader must be positioned past the last value here, which the
        // loop guarantees by reading or skipping every entry.
        reader.endObject()
        // Only bits 0 to 29 are ever cleared, so bits 30 and 31 always stay set. The mask
        // therefore equals 0xc0000000 exactly when all thirty keys were read. In that case every
        // argument holds a read value and the plain constructor suffices, with no reflection.
        if (mask0 == 0xc0000000.toInt()) {
            return TmdbResponse(
                page,
                results,
                id,
                title,
                name,
                overview,
                poster_path,
                backdrop_path,
                release_date,
                first_air_date,
                vote_average,
                genres,
                number_of_seasons,
                seasons,
                tagline,
                runtime,
                original_language,
                videos,
                credits,
                total_pages,
                total_results,
                number_of_episodes,
                status,
                images,
                recommendations,
                similar,
                content_ratings,
                release_dates,
                imdb_id,
                external_ids,
            )
        }
        // The parameter types mirror the thirty properties in declaration order, followed by an
        // int for the mask and the marker type. List::class.java is used because generic arguments
        // are erased at runtime. If this list stops matching TmdbResponse's constructor,
        // getDeclaredConstructor throws NoSuchMethodException on the first defaulted read.
        val localConstructor: Constructor<TmdbResponse> = this.constructorRef
            ?: TmdbResponse::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                List::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Double::class.javaObjectType,
                List::class.java,
                Int::class.javaObjectType,
                List::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                TmdbVideosResponse::class.java,
                TmdbCredits::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                TmdbImages::class.java,
                TmdbPage::class.java,
                TmdbPage::class.java,
                TmdbContentRatings::class.java,
                TmdbReleaseDates::class.java,
                String::class.java,
                TmdbExternalIds::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Each set bit in mask0 tells the constructor to ignore the argument at that position and
        // use the property's default instead. With the earlier example mask of 0xFFFFFFFA, only
        // page and id keep their read values. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            page,
            results,
            id,
            title,
            name,
            overview,
            poster_path,
            backdrop_path,
            release_date,
            first_air_date,
            vote_average,
            genres,
            number_of_seasons,
            seasons,
            tagline,
            runtime,
            original_language,
            videos,
            credits,
            total_pages,
            total_results,
            number_of_episodes,
            status,
            images,
            recommendations,
            similar,
            content_ratings,
            release_dates,
            imdb_id,
            external_ids,
            mask0,
            null,
        )
    }

    /**
     * Rejects a null top-level value, while null properties are handed to their field adapters.
     * The thirty keys are written in options order, each through the same adapter fromJson uses
     * for it, so names and value formats match what reading expects.
     */
    override fun toJson(writer: JsonWriter, value_: TmdbResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page")
        nullableIntAdapter.toJson(writer, value_.page)
        writer.name("results")
        nullableListOfTmdbItemAdapter.toJson(writer, value_.results)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("overview")
        nullableStringAdapter.toJson(writer, value_.overview)
        writer.name("poster_path")
        nullableStringAdapter.toJson(writer, value_.poster_path)
        writer.name("backdrop_path")
        nullableStringAdapter.toJson(writer, value_.backdrop_path)
        writer.name("release_date")
        nullableStringAdapter.toJson(writer, value_.release_date)
        writer.name("first_air_date")
        nullableStringAdapter.toJson(writer, value_.first_air_date)
        writer.name("vote_average")
        nullableDoubleAdapter.toJson(writer, value_.vote_average)
        writer.name("genres")
        nullableListOfTmdbGenreAdapter.toJson(writer, value_.genres)
        writer.name("number_of_seasons")
        nullableIntAdapter.toJson(writer, value_.number_of_seasons)
        writer.name("seasons")
        nullableListOfTmdbSeasonAdapter.toJson(writer, value_.seasons)
        writer.name("tagline")
        nullableStringAdapter.toJson(writer, value_.tagline)
        writer.name("runtime")
        nullableIntAdapter.toJson(writer, value_.runtime)
        writer.name("original_language")
        nullableStringAdapter.toJson(writer, value_.original_language)
        writer.name("videos")
        nullableTmdbVideosResponseAdapter.toJson(writer, value_.videos)
        writer.name("credits")
        nullableTmdbCreditsAdapter.toJson(writer, value_.credits)
        writer.name("total_pages")
        nullableIntAdapter.toJson(writer, value_.total_pages)
        writer.name("total_results")
        nullableIntAdapter.toJson(writer, value_.total_results)
        writer.name("number_of_episodes")
        nullableIntAdapter.toJson(writer, value_.number_of_episodes)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("images")
        nullableTmdbImagesAdapter.toJson(writer, value_.images)
        writer.name("recommendations")
        nullableTmdbPageAdapter.toJson(writer, value_.recommendations)
        writer.name("similar")
        nullableTmdbPageAdapter.toJson(writer, value_.similar)
        writer.name("content_ratings")
        nullableTmdbContentRatingsAdapter.toJson(writer, value_.content_ratings)
        writer.name("release_dates")
        nullableTmdbReleaseDatesAdapter.toJson(writer, value_.release_dates)
        writer.name("imdb_id")
        nullableStringAdapter.toJson(writer, value_.imdb_id)
        writer.name("external_ids")
        nullableTmdbExternalIdsAdapter.toJson(writer, value_.external_ids)
        writer.endObject()
    }

    /**
     * A fixed label naming the handled type; it has no effect on reading or writing.
     */
    override fun toString(): String = "GeneratedJsonAdapter(TmdbResponse)"
}
