/*
 * Moshi adapter for AuthUser, where id must be present and non-null and email may be null or
 * absent. fromJson skips unknown keys and builds the user after the object closes. toJson writes
 * id and then email.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthUserJsonAdapter(moshi: Moshi) : JsonAdapter<AuthUser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "email")

  /**
   * Non-null String adapter, used only for id; email uses the nullable adapter below.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("AuthUser").append(')')
    }

  override fun fromJson(reader: JsonReader): AuthUser {
    var id: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null id throws unexpectedNull right away, whereas an absent id throws
        // missingProperty after endObject.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // An absent email and a null email both end as null, because the local starts as null.
        1 -> email = nullableStringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return AuthUser(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        email = email,
    )
  }

  override fun toJson(writer: JsonWriter, value_: AuthUser?) {
    // Null is rejected rather than written as JSON null; nullSafe() wrapping allows it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
