/*
 * Converts TitleComment to and from JSON for Moshi. fromJson records in a bit mask which of the
 * four defaulted properties the object contained. It then builds the value through the plain
 * constructor when all four were present. Otherwise it uses Kotlin's synthetic defaults
 * constructor, found once by reflection and cached, so omitted keys take the class defaults.
 * toJson writes every property in a fixed key order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TitleCommentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TitleComment>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user_display_name",
        "is_vip_author", "comment_text", "created_at")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "user_display_name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "is_vip_author")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "comment_text")

    /**
     * Volatile so a constructor cached by one thread is visible to others; a race only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<TitleComment>? = null

    override fun fromJson(reader: JsonReader): TitleComment {
        var id: Long? = null
        var userDisplayName: String? = null
        // Starts at the class default false; the cast in the direct path holds because that path
        // runs only when this key was read and non-null.
        var isVipAuthor: Boolean? = false
        var commentText: String? = null
        var createdAt: String? = null
        // All bits start set, and each defaulted property clears its own bit when read: id 0x1,
        // user_display_name 0x2, is_vip_author 0x4, created_at 0x10, leaving 0x8 for comment_text,
        // which has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is accepted here and still clears the bit, storing null, which
                    // equals the default.
                    id = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    userDisplayName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    isVipAuthor = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_vip_author", "is_vip_author", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> commentText = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("comment_text", "comment_text", reader)
                4 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were read, so the primary constructor can be used directly.
        if (mask0 == 0xffffffe8.toInt()) {
            return TitleComment(
                id = id,
                user_display_name = userDisplayName,
                is_vip_author = isVipAuthor as Boolean,
                comment_text = commentText ?: throw Util.missingProperty("comment_text",
                        "comment_text", reader),
                created_at = createdAt,
            )
        } else {
            @Suppress("UNCHECKED_CAST") var localConstructor = constructorRef
            if (localConstructor == null) {
                // The trailing Int and marker types match the constructor Kotlin emits for default
                // arguments: a mask of parameters to default, plus a marker passed as null below.
                localConstructor = TitleComment::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType, String::class.java, Boolean::class.javaPrimitiveType,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // Set bits in mask0 make the constructor use each unread property's default, ignoring
            // the placeholder value passed for it.
            return localConstructor.newInstance(
                id,
                userDisplayName,
                isVipAuthor,
                commentText ?: throw Util.missingProperty("comment_text", "comment_text", reader),
                createdAt,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, `value`: TitleComment?) {
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties go to the nullable adapters, and whether their keys appear depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, `value`.id)
        writer.name("user_display_name")
        nullableStringAdapter.toJson(writer, `value`.user_display_name)
        writer.name("is_vip_author")
        booleanAdapter.toJson(writer, `value`.is_vip_author)
        writer.name("comment_text")
        stringAdapter.toJson(writer, `value`.comment_text)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, `value`.created_at)
        writer.endObject()
    }

    /**
     * Capacity 34 equals the length of "GeneratedJsonAdapter(TitleComment)": 21 + 12 + 1.
     */
    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("TitleComment").append(')')
        }
}
