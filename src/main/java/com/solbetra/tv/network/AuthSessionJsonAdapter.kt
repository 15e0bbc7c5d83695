/*
 * Moshi adapter for AuthSession, where all three properties are required and non-null. fromJson
 * collects each recognised key into a nullable local and builds the session only after the object
 * closes. A key given as JSON null therefore fails at once, while a missing key fails only at the
 * end. toJson writes both tokens and then the user, whose nested object goes through the AuthUser
 * adapter obtained from the same Moshi instance.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthSessionJsonAdapter(moshi: Moshi) : JsonAdapter<AuthSession>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "access_token",
      "refresh_token",
      "user",
  )

  /**
   * One String adapter serves both token fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "access_token")

  private val authUserAdapter: JsonAdapter<AuthUser> = moshi.adapter(AuthUser::class.java,
      emptySet(), "user")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AuthSession").append(')')
    }

  override fun fromJson(reader: JsonReader): AuthSession {
    var access_token: String? = null
    var refresh_token: String? = null
    var user: AuthUser? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        0 -> access_token = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("access_token", "access_token", reader)
        1 -> refresh_token = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("refresh_token", "refresh_token", reader)
        2 -> user = authUserAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("user", "user", reader)
      }
    }
    reader.endObject()
    // Example: {"access_token":"a","user":{"id":"u"}} reaches here with refresh_token still null
    // and throws missingProperty naming refresh_token.
    return AuthSession(
        access_token = access_token ?: throw Util.missingProperty("access_token", "access_token",
            reader),
        refresh_token = refresh_token ?: throw Util.missingProperty("refresh_token", "refresh_token",
            reader),
        user = user ?: throw Util.missingProperty("user", "user", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value_: AuthSession?) {
    // Null is rejected rather than written; wrap with nullSafe() to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("access_token")
    stringAdapter.toJson(writer, value_.access_token)
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refresh_token)
    writer.name("user")
    authUserAdapter.toJson(writer, value_.user)
    writer.endObject()
  }
}
