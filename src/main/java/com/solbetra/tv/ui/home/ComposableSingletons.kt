/*
 * Holds one shared composable lambda that draws an optional image, given by path, inside a box
 * that fills its parent. Because the lambda is a val on a nested object, there is a single
 * instance that callers reuse rather than building a new one each time.
 */
package com.solbetra.tv.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.solbetra.tv.ui.components.FadeImage

/**
 * Image pinned to the top end of a full-size box, 0.78 of its width at 16:9.
 */
object ComposableSingletons {

    object HomeTvScreenLambdas {

        internal val fadeImageLambda: @Composable (String?) -> Unit = { path ->
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // With a null path the box is still drawn at full size and simply stays empty.
                if (path != null) {
                    FadeImage(
                        path,
                        Modifier
                            .align(Alignment.TopEnd)
                            .fillMaxWidth(0.78f)
                            .aspectRatio(16f / 9f),
                    )
                }
            }
        }
    }
}
