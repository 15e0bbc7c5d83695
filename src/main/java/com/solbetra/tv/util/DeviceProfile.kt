package com.solbetra.tv.util

import android.app.ActivityManager
import android.content.Context

/**
 * What the device can afford: low-RAM devices get smaller caches and player buffers.
 */
object DeviceProfile {
    private var lowRam = false

    fun init(context: Context) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        val mem = ActivityManager.MemoryInfo().also { am.getMemoryInfo(it) }
        lowRam = am.isLowRamDevice || mem.totalMem in 1 until 1536L * 1024 * 1024
    }

    fun isLowRam(): Boolean = lowRam

    /** Target buffer of the players, in bytes. */
    val playerBufferBytes: Int
        get() = if (lowRam) 16 * 1024 * 1024 else 48 * 1024 * 1024
}
