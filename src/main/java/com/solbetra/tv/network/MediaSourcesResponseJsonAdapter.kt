package com.solbetra.tv.network

import com.squareup.moshi.D_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q
import com.squareup.moshi.w_2
import java.lang.reflect.Constructor
import p0.d_2

class MediaSourcesResponseJsonAdapter(moshi: D_2) : JsonAdapter<MediaSourcesResponse>() {
    /**
     * Name order fixes each field's index and mask bit, sources 0x01 through relay 0x80.
     */
    private val options: o_2 = o_2.a("sources", "error", "code", "requiresVip", "isVip", "partial", "pollAfterMs", "relay")
    private val listOfVipSourceAdapter: JsonAdapter<List<VipSource>> =
        androidx.media3.datasource.cache.a_2.l(moshi, a.a_2.H(VipSource::class.java), "sources", "adapter(...)")
    private val nullableStringAdapter: JsonAdapter<String?> =
        androidx.media3.datasource.cache.a_2.k(moshi, String::class.java, "error", "adapter(...)")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        androidx.media3.datasource.cache.a_2.k(moshi, Boolean::class.javaObjectType, "requiresVip", "adapter(...)")
    /**
     * Primitive adapter for partial; with the check in fromJson, a JSON null is an error rather
     * than false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        androidx.media3.datasource.cache.a_2.k(moshi, Boolean::class.javaPrimitiveType!!, "partial", "adapter(...)")
    private val nullableLongAdapter: JsonAdapter<Long?> =
        androidx.media3.datasource.cache.a_2.k(moshi, Long::class.javaObjectType, "pollAfterMs", "adapter(...)")
    private val nullableListOfRelayAddonAdapter: JsonAdapter<List<RelayAddon>?> =
        androidx.media3.datasource.cache.a_2.l(moshi, a.a_2.H(RelayAddon::class.java), "relay", "adapter(...)")

    @Volatile
    private var constructorRef: Constructor<MediaSourcesResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(MediaSourcesResponse)"

    override fun fromJson(reader: q): MediaSourcesResponse {
        var sources: List<VipSource>? = null
        var error: String? = null
        var code: String? = null
        var requiresVip: Boolean? = null
        var isVip: Boolean? = null
        // Partial starts at false, but the constructor default replaces it whenever bit 0x20 stays
        // set.
        var partial: Boolean? = false
        var pollAfterMs: Long? = null
        var relay: List<RelayAddon>? = null
        // Bits still set mark fields absent from the JSON; those take the constructor defaults
        var mask = -1
        reader.g()
        while (reader.t()) {
            when (reader.Y(this.options)) {
                -1 -> {
                    // Keys outside options land here and leave the mask untouched.
                    reader.a0()
                    reader.b0()
                }
                0 -> {
                    sources = listOfVipSourceAdapter.fromJson(reader)
                    // A JSON null list is rejected; only a missing key yields emptyList().
                    if (sources == null) throw d_2.j("sources", "sources", reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    error = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    code = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    // The requiresVip and isVip fields stay nullable, so an absent flag stays
                    // distinct from false.
                    requiresVip = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    isVip = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    partial = booleanAdapter.fromJson(reader)
                    if (partial == null) throw d_2.j("partial", "partial", reader)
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
        reader.m()
        // 0xffffff00 means all eight field bits were cleared, so the primary constructor can be
        // called directly.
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
            // Nullable Boolean and Long use boxed types and partial the primitive; a mismatch
            // makes this lookup fail at runtime.
            val constructor = this.constructorRef ?: MediaSourcesResponse::class.java.getDeclaredConstructor(
                List::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType, Long::class.javaObjectType,
                List::class.java, Int::class.javaPrimitiveType, d_2.c
            ).also { this.constructorRef = it }
            // Example: JSON with only sources and partial gives mask 0xffffffde, so the other six
            // fields take their null defaults.
            val result = constructor.newInstance(
                sources, error, code, requiresVip, isVip, partial, pollAfterMs, relay, mask, null
            )
            @Suppress("UNCHECKED_CAST") return result as MediaSourcesResponse
        }
    }

    override fun toJson(writer: w_2, value: MediaSourcesResponse?) {
        // Keys are written in declaration order; a null value itself is refused.
        if (value == null) throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.g()
        writer.E("sources")
        this.listOfVipSourceAdapter.toJson(writer, value.sources)
        writer.E("error")
        this.nullableStringAdapter.toJson(writer, value.error)
        writer.E("code")
        this.nullableStringAdapter.toJson(writer, value.code)
        writer.E("requiresVip")
        this.nullableBooleanAdapter.toJson(writer, value.requiresVip)
        writer.E("isVip")
        this.nullableBooleanAdapter.toJson(writer, value.isVip)
        writer.E("partial")
        this.booleanAdapter.toJson(writer, value.partial)
        writer.E("pollAfterMs")
        this.nullableLongAdapter.toJson(writer, value.pollAfterMs)
        writer.E("relay")
        this.nullableListOfRelayAddonAdapter.toJson(writer, value.relay)
        writer.p()
    }
}
