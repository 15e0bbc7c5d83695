/*
 * Returns a focus handler that ignores the direction and always targets the given section's rail
 * requester, and getValue throws if the map lacks that section.
 */
package com.solbetra.tv.ui.shell

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

internal fun railRequesterFor(
    railRequesters: Map<ShellSection, FocusRequester>,
    section: ShellSection,
): (FocusDirection) -> FocusRequester = {
    railRequesters.getValue(section)
}
