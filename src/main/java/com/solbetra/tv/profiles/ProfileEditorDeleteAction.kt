/*
 * Removes the edited profile from ProfileStore by its id, then closes the editor.
 */
package com.solbetra.tv.profiles

internal class ProfileEditorDeleteAction(
    private val initial: Profile,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        initial.id.let { ProfileStore.delete(it) }
        onClose()
    }
}
