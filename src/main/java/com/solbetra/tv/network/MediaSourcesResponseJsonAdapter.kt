/*
 * Converts MediaSourcesResponse to and from JSON. fromJson matches keys against the eight-entry
 * options table, delegates each value to a per-type adapter field and clears one mask bit per key
 * seen. It builds the object directly when all eight keys arrived and otherwise through a cached
 * reflective constructor that supplies defaults. toJson writes every key in declaration order.
 */
package com.solbetra.tv.network

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class MediaSourcesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MediaSourcesResponse>() {
    /**
     * The index order here, 0 to 7, fixes both the when branches and the mask bits, from 0x01 for
     * sources through 0x80 for relay.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sources", "error", "code", "requiresVip", "isVip", "partial", "pollAfterMs", "relay")
    private val listOfVipSourceAdapter: JsonAdapter<List<VipSource>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, VipSource::class.java), emptySet(), "sources")
    /**
     * One adapter instance serves both error and code.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "error")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "requiresVip")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "partial")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "pollAfterMs")
    private val nullableListOfRelayAddonAdapter: JsonAdapter<List<RelayAddon>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RelayAddon::class.java), emptySet(), "relay")

    @Volatile
    private var constructorRef: Constructor<MediaSourcesResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(MediaSourcesResponse)"

    override fun fromJson(reader: JsonReader): MediaSourcesResponse {
        var sources: List<VipSource>? = null
        var error: String? = null
        var code: String? = null
        var requiresVip: Boolean? = null
        var isVip: Boolean? = null
        // Starts as false, not null, because the reflective call passes it to a primitive boolean
        // parameter even when the key was absent.
        var partial: Boolean? = false
        var pollAfterMs: Long? = null
        var relay: List<RelayAddon>? = null
        // Bits still set mark fields absent from the JSON; those take the constructor defaults
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are dropped together with their value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    sources = listOfVipSourceAdapter.fromJson(reader)
                    // A JSON null for sources, or for partial below, throws instead of falling
                    // back to the default.
                    if (sources == null) throw Util.unexpectedNull("sources", "sources", reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    // An explicit null is accepted and still clears the bit; since the default is
                    // also null, the result is the same either way.
                    error = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    requiresVip = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    isVip = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    partial = booleanAdapter.fromJson(reader)
                    if (partial == null) throw Util.unexpectedNull("partial", "partial", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    pollAfterMs = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    relay = nullableListOfRelayAddonAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // The mask is 0xffffff00 only when all eight bits were cleared; only then are sources and
        // partial certainly non-null, so the casts hold.
        if (mask == 0xffffff00.toInt()) {
            return MediaSourcesResponse(
                sources = sources as List<VipSource>,
                error = error,
                code = code,
                requiresVip = requiresVip,
                isVip = isVip,
                partial = partial!!,
                pollAfterMs = pollAfterMs,
                relay = relay,
            )
        } else {
            // For example, JSON holding only error leaves the mask at 0xfffffffd, so sources
            // becomes empty and partial false from the defaults. The parameter types must match
            // the constructor's JVM signature exactly, with boxed Boolean and Long for nullable
            // fields, primitive boolean for partial, then the mask int and marker, or the lookup
            // throws.
            val constructor = this.constructorRef ?: MediaSourcesResponse::class.java.getDeclaredConstructor(
                List::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType, Long::class.javaObjectType,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter; values whose bit is still set are
            // replaced by the defaults.
            return constructor.newInstance(
                sources, error, code, requiresVip, isVip, partial, pollAfterMs, relay, mask, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MediaSourcesResponse?) {
        if (value == null) throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("sources")
        this.listOfVipSourceAdapter.toJson(writer, value.sources)
        writer.name("error")
        this.nullableStringAdapter.toJson(writer, value.error)
        writer.name("code")
        this.nullableStringAdapter.toJson(writer, value.code)
        writer.name("requiresVip")
        this.nullableBooleanAdapter.toJson(writer, value.requiresVip)
        writer.name("isVip")
        this.nullableBooleanAdapter.toJson(writer, value.isVip)
        writer.name("partial")
        this.booleanAdapter.toJson(writer, value.partial)
        writer.name("pollAfterMs")
        this.nullableLongAdapter.toJson(writer, value.pollAfterMs)
        writer.name("relay")
        // A null relay, like any null nullable field, goes to the writer as a JSON null, and the
        // writer's null setting decides whether the key appears.
        this.nullableListOfRelayAddonAdapter.toJson(writer, value.relay)
        writer.endObject()
    }
}
