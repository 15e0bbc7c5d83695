/*
 * Supplies focus properties whose exit handler passes each key event to trapArrows.
 */
package com.solbetra.tv.ui.livetv

import androidx.compose.ui.focus.FocusProperties

import com.solbetra.tv.ui.components.trapArrows

internal object LivePlayerTvScreenFocusExit : Function1<FocusProperties, Unit> { override fun invoke(properties: FocusProperties) { properties.exit = { event -> trapArrows(event) } } }
