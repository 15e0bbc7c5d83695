/*
 * Checks ProfileStore's per-account profile list, its size cap, the active profile kept in
 * preferences, and PIN hashing. Every call goes through the singleton, so the steps in
 * capLastProfileAndPersistence must run in order: each one builds on the list the step before left
 * behind.
 */
package com.solbetra.tv.profiles

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProfileStoreTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test
    fun capLastProfileAndPersistence() {
        ProfileStore.init(ctx, "conta@x", "joao@mail.com")
        // The first profile takes the part of the email before @ as its name. With only one
        // profile, the picker is not needed.
        assertEquals("joao", ProfileStore.active.value?.name)
        assertFalse(ProfileStore.shouldAsk())
        repeat(6) { ProfileStore.upsert(ProfileStore.newProfile("P$it", "ninja", false)) }
        // Six upserts on top of the first profile still leave the list at MAX_PROFILES. Once there
        // are several profiles, the picker is asked for.
        assertEquals(ProfileStore.MAX_PROFILES, ProfileStore.profiles.value.size)
        assertTrue(ProfileStore.shouldAsk())
        val second = ProfileStore.profiles.value[1]
        ProfileStore.select(second)
        ProfileStore.init(ctx, "conta@x", null) // read back from preferences
        assertEquals(second.id, ProfileStore.active.value?.id)
        ProfileStore.delete(second.id)
        // Deleting the active profile moves the selection to the first profile that remains.
        assertEquals(ProfileStore.profiles.value.first().id, ProfileStore.active.value?.id)
        ProfileStore.profiles.value.map { it.id }.forEach { ProfileStore.delete(it) }
        assertEquals(1, ProfileStore.profiles.value.size) // the last one stays
        ProfileStore.init(ctx, "outra", "Ana") // another account keeps its own list
        assertEquals(listOf("Ana"), ProfileStore.profiles.value.map { it.name })
    }

    @Test
    fun pinCheck() {
        val open = ProfileStore.newProfile("A", "panda", false)
        // A profile without a PIN hash accepts any PIN.
        assertTrue(ProfileStore.checkPin(open, "0000"))
        val locked = open.copy(pinHash = ProfileStore.hashPin(open.id, "1234"))
        assertTrue(ProfileStore.checkPin(locked, "1234"))
        assertFalse(ProfileStore.checkPin(locked, "4321"))
        // The same PIN hashes differently for another profile.
        assertFalse(ProfileStore.checkPin(locked.copy(id = "other"), "1234"))
    }
}
