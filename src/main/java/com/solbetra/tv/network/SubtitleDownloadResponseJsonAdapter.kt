package com.solbetra.tv.network

class SubtitleDownloadResponseJsonAdapter(
    moshi: com.squareup.moshi.D_2
) : com.squareup.moshi.JsonAdapter<SubtitleDownloadResponse>() {
    private val options: com.squareup.moshi.o_2 = com.squareup.moshi.o_2.a("content", "error")

    /**
     * One nullable adapter serves both fields, since both are String?.
     */
    @Suppress("UNCHECKED_CAST")
    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<String?> = androidx.media3.datasource.cache.a_2.k(
        moshi, String::class.java,
        "content", "adapter(...)"
    ) as com.squareup.moshi.JsonAdapter<String?>

    override fun toString(): kotlin.String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SubtitleDownloadResponse").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.q): SubtitleDownloadResponse {
        var content: kotlin.String? = null
        var error: kotlin.String? = null
        reader.g()
        while (reader.t()) {
            when (reader.Y(options)) {
                -1 -> {
                    reader.a0()
                    reader.b0()
                }
                // A JSON null is kept as null here, unlike the required email in the OTP request.
                0 -> content = nullableStringAdapter.fromJson(reader)
                1 -> error = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.m()
        // No key is required: an empty object gives content and error both null.
        return SubtitleDownloadResponse(
            content = content,
            error = error
        )
    }

    override fun toJson(writer: com.squareup.moshi.w_2, value_: SubtitleDownloadResponse?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.g()
        writer.E("content")
        // Null fields still go through the adapter rather than being skipped.
        nullableStringAdapter.toJson(writer, value_.content)
        writer.E("error")
        nullableStringAdapter.toJson(writer, value_.error)
        writer.p()
    }
}
