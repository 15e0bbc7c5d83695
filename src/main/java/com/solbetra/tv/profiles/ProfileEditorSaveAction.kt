/*
 * Builds a Profile from the editor's shared states and upserts it into ProfileStore under the
 * given id, then closes the editor.
 */
package com.solbetra.tv.profiles

import androidx.compose.runtime.MutableState

internal class ProfileEditorSaveAction(
    private val id: String,
    private val onClose: () -> Unit,
    private val name: MutableState<String>,
    private val avatar: MutableState<String>,
    private val kids: MutableState<Boolean>,
    private val pinHash: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // A blank name is saved as Perfil, matching fromJson's fallback; no length cap is applied
        // here.
        val finalName = name.value.ifBlank { "Perfil" }
        ProfileStore.upsert(
            Profile(id, finalName, avatar.value, kids.value, pinHash.value),
        )
        onClose()
    }
}
