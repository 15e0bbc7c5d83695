/*
 * Drives CrashLog end to end under Robolectric. Seven crashes go to the handler it installs, and
 * the test then checks the queue under filesDir/crash_reports, the last summary, the one-shot
 * notice and clear(). Last, it checks that uploadPendingAsync sends the queue to TestServer and
 * empties it.
 */
package com.solbetra.tv.util

import com.solbetra.tv.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CrashLogTest {

    @Test
    fun aCrashIsKeptQueuedAndSent() {
        val app = RuntimeEnvironment.getApplication()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // The process-wide handler is saved and cleared first, so the handler read back after
        // install() must be the one install() set; finally puts the old one back for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null)
        try {
            CrashLog.install(app)
            CrashLog.screen("detail/movie/1")
            val handler = Thread.getDefaultUncaughtExceptionHandler()!!
            repeat(7) {
                handler.uncaughtException(Thread.currentThread(), IllegalStateException("boom $it"))
                Thread.sleep(2) // one file per millisecond
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        val queue = app.filesDir.resolve("crash_reports")
        assertEquals(5, queue.listFiles()!!.size) // only the newest 5 stay
        assertTrue(queue.listFiles()!!.any { it.readText().contains("boom 6") })
        assertTrue(CrashLog.lastSummary(app)!!.contains("boom 6"))
        assertTrue(CrashLog.consumeNotice(app))
        assertFalse(CrashLog.consumeNotice(app))
        CrashLog.clear(app)
        assertEquals(null, CrashLog.lastSummary(app))

        TestServer.start()
        CrashLog.uploadPendingAsync(app)
        val end = System.currentTimeMillis() + 10_000
        // The upload runs in the background, so the queue is polled every 50 ms for up to 10 s.
        while (queue.listFiles()!!.isNotEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(0, queue.listFiles()!!.size) // accepted by the server: the queue is emptied
    }
}
