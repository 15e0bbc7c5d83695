/*
 * Reads and writes SubtitleDownloadResponse as a JSON object with the optional string keys content
 * and error. One nullable string adapter serves both keys, and unknown keys are skipped. A key
 * that is absent or set to JSON null leaves its field null. Writing always emits both keys, as
 * JSON null where a field is null.
 */
package com.solbetra.tv.network

class SubtitleDownloadResponseJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<SubtitleDownloadResponse>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("content", "error")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "content")

    override fun toString(): kotlin.String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SubtitleDownloadResponse").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): SubtitleDownloadResponse {
        var content: kotlin.String? = null
        var error: kotlin.String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // There is no null check here, unlike required fields, so {"error":"x"} yields
                // content = null and error = "x".
                0 -> content = nullableStringAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return SubtitleDownloadResponse(
            content = content,
            error = error
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: SubtitleDownloadResponse?) {
        // Nulls must be handled by wrapping the adapter with nullSafe(), because this adapter
        // writes only non-null values.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.endObject()
    }
}
