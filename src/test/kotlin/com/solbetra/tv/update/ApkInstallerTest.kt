/*
 * Checks under Robolectric that ApkInstaller.verifyApk throws an IOException for a tiny file and
 * for an unreadable one, and tells the two apart by a word in each message.
 */
package com.solbetra.tv.update

import java.io.File
import java.io.IOException
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApkInstallerTest {

    @Test
    fun verifyApkRejectsSmallAndUnreadableFiles() {
        val ctx = RuntimeEnvironment.getApplication()
        val small = File(ctx.cacheDir, "small.apk").apply { writeBytes(ByteArray(1024)) }
        val e1 = assertThrows(IOException::class.java) { ApkInstaller.verifyApk(ctx, small) }
        assertTrue(e1.message!!.contains("pequeno"))
        // At 600 KiB this file is expected to pass the size check, so only its content can fail
        // it.
        val junk = File(ctx.cacheDir, "junk.apk").apply { writeBytes(ByteArray(600 * 1024) { 7 }) }
        val e2 = assertThrows(IOException::class.java) { ApkInstaller.verifyApk(ctx, junk) }
        assertTrue(e2.message!!.contains("corrompido"))
    }
}
