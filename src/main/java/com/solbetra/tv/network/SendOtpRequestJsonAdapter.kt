/*
 * Converts SendOtpRequest to and from a JSON object with the keys email and create_user, using
 * Moshi's string and boolean adapters. Reading matches each key by its index in the options table,
 * skips unknown keys and rejects a JSON null for either key. A missing email fails, while a
 * missing create_user leaves that argument to the constructor's default. Writing always emits both
 * keys.
 */
package com.solbetra.tv.network

class SendOtpRequestJsonAdapter(
    moshi: com.squareup.moshi.Moshi
) : com.squareup.moshi.JsonAdapter<SendOtpRequest>() {
    /**
     * The index order here (0 for email, 1 for create_user) is what the when branches in fromJson
     * rely on, so reordering these names breaks the mapping.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("email", "create_user")

    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "email")

    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "create_user")

    override fun toString(): kotlin.String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SendOtpRequest").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.JsonReader): SendOtpRequest {
        var email: kotlin.String? = null
        var create_user: kotlin.Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, and that name and value are
            // skipped so extra fields do not fail parsing.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> email = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                    "email", "email", reader
                )
                1 -> create_user = booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                    "create_user", "create_user", reader
                )
            }
        }
        reader.endObject()
        // Email is only checked once the whole object is read, since it may come after
        // create_user.
        val emailValue = email ?: throw com.squareup.moshi.internal.Util.missingProperty("email", "email", reader)
        // A missing create_user falls back to the model's own default
        if (create_user == null) {
            return SendOtpRequest(email = emailValue)
        }
        return SendOtpRequest(
            email = emailValue,
            create_user = create_user
        )
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: SendOtpRequest?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("create_user")
        booleanAdapter.toJson(writer, value_.create_user)
        writer.endObject()
    }
}
