/*
 * Renders the trailer button, whose click runs OpenTrailerAction for key; that action shows a
 * toast through toaster when the trailer cannot be opened.
 */
package com.solbetra.tv.ui.detail

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.runtime.Composable
import com.solbetra.tv.ui.components.Toaster
import com.solbetra.tv.ui.components.TvButton

@Composable
internal fun TrailerButtonItem(context: Context, key: String, toaster: Toaster) {
    TvButton(text = "Trailer", onClick = OpenTrailerAction(context, key, toaster), icon = Icons.Filled.Videocam)
}
