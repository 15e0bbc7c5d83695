/*
 * Reads and writes VipTitleConfig as a JSON object with vip_lock and vip_free_episode_limit.
 * fromJson reads each known key through a nullable adapter and records in a bitmask which keys
 * appeared. It uses that mask to choose between the plain constructor and the default-argument
 * one. toJson writes both keys in a fixed order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VipTitleConfigJsonAdapter(moshi: Moshi) : JsonAdapter<VipTitleConfig>() {
    /**
     * selectName returns these indexes, so 0 is vip_lock and 1 is vip_free_episode_limit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("vip_lock",
        "vip_free_episode_limit")

    /**
     * Boxed types are used so that a JSON null reads as a Kotlin null rather than failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
    emptySet(), "vip_lock")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
    emptySet(), "vip_free_episode_limit")

    @Volatile
    private var constructorRef: Constructor<VipTitleConfig>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("VipTitleConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): VipTitleConfig {
        var vip_lock: Boolean? = null
        var vip_free_episode_limit: Int? = null
        // Starts with every bit set; bit 0 clears when vip_lock is read and bit 1 when
        // vip_free_episode_limit is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null is kept here, because unlike isVip in VipStatusResponse
                    // there is no null check.
                    vip_lock = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    vip_free_episode_limit = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A mask of 0xfffffffc means both keys were present, so no defaults are needed.
        return if (mask0 == 0xfffffffc.toInt()) {
            VipTitleConfig(
                vip_lock = vip_lock,
                vip_free_episode_limit = vip_free_episode_limit,
            )
        } else {
            // Otherwise the default-argument constructor fills each still-set bit from its
            // declared default; since both defaults are null, {"vip_lock":true} gives mask
            // 0xfffffffe and a null limit, the same result as an explicit null.
            val localConstructor: Constructor<VipTitleConfig> = this.constructorRef ?:
                VipTitleConfig::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
                vip_lock,
                vip_free_episode_limit,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: VipTitleConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vip_lock")
        nullableBooleanAdapter.toJson(writer, value_.vip_lock)
        writer.name("vip_free_episode_limit")
        nullableIntAdapter.toJson(writer, value_.vip_free_episode_limit)
        writer.endObject()
    }
}
