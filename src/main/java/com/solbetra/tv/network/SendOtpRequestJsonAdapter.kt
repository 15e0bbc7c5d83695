package com.solbetra.tv.network

// MARK: - Send OTP / Create User

class SendOtpRequestJsonAdapter(
    moshi: com.squareup.moshi.D_2
) : com.squareup.moshi.JsonAdapter<SendOtpRequest>() {
    private val options: com.squareup.moshi.o_2 = com.squareup.moshi.o_2.a("email", "create_user")

    @Suppress("UNCHECKED_CAST")
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = androidx.media3.datasource.cache.a_2.k(
        moshi, String::class.java,
        "email", "adapter(...)"
    ) as com.squareup.moshi.JsonAdapter<String>

    @Suppress("UNCHECKED_CAST")
    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = androidx.media3.datasource.cache.a_2.k(
        moshi, Boolean::class.javaPrimitiveType!!,
        "create_user", "adapter(...)"
    ) as com.squareup.moshi.JsonAdapter<Boolean>

    override fun toString(): kotlin.String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SendOtpRequest").append(')')
    }

    override fun fromJson(reader: com.squareup.moshi.q): SendOtpRequest {
        var email: kotlin.String? = null
        var create_user: kotlin.Boolean? = null
        reader.g()
        while (reader.t()) {
            when (reader.Y(options)) {
                -1 -> {
                    reader.a0()
                    reader.b0()
                }
                // A null email value throws here instead of leaving email unset, so it is never
                // treated as missing.
                0 -> email = stringAdapter.fromJson(reader) ?: throw p0.d_2.j(
                    "email", "email", reader
                )
                // An explicit null create_user throws, while an absent key falls through to the
                // model default below.
                1 -> create_user = booleanAdapter.fromJson(reader) ?: throw p0.d_2.j(
                    "create_user", "create_user", reader
                )
            }
        }
        reader.m()
        // Email is required; a missing key throws only after the loop has read the whole object.
        val emailValue = email ?: throw p0.d_2.e("email", "email", reader)
        // A missing create_user falls back to the model's own default
        if (create_user == null) {
            return SendOtpRequest(email = emailValue)
        }
        return SendOtpRequest(
            email = emailValue,
            create_user = create_user
        )
    }

    override fun toJson(writer: com.squareup.moshi.w_2, value_: SendOtpRequest?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.g()
        writer.E("email")
        stringAdapter.toJson(writer, value_.email)
        writer.E("create_user")
        // create_user is written every time, even when it holds the model's default.
        booleanAdapter.toJson(writer, value_.create_user)
        writer.p()
    }
}
