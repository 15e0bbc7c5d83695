package com.solbetra.tv.data

import com.solbetra.tv.TestServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TvActivationManagerTest {

    @Test
    fun theRefusingServerLeavesTheDeviceInactive() = runBlocking {
        TestServer.start()
        val ctx = RuntimeEnvironment.getApplication()
        val am = TvActivationManager(ctx)
        // Even with replace = true, the refusing server grants no activation.
        val res = am.activate("ABC-123", replace = true)
        assertFalse(res.success)
        assertFalse(am.isActivatedLocally())
        assertEquals("Não ativado", am.statusLabel())
        // A device that was active before loses it when the server says no.
        ctx.getSharedPreferences("tv_activation", 0).edit().putBoolean("active", true).commit()
        val status = am.checkStatus()
        assertNotNull(status)
        assertFalse(status!!.active)
        assertFalse(am.isActivatedLocally())
    }
}
