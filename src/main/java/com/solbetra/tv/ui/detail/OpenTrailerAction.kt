/*
 * Trailer click callback: when openTrailer returns false for key, a toast asks the user to install
 * YouTube, and otherwise nothing else happens.
 */
package com.solbetra.tv.ui.detail

import android.content.Context
import com.solbetra.tv.ui.components.Toaster

internal class OpenTrailerAction(
    private val context: Context,
    private val key: String,
    private val toaster: Toaster,
) : () -> Unit {
    override fun invoke() {
        if (!openTrailer(context, key)) toaster.show("Instale o YouTube para ver o trailer")
    }
}
