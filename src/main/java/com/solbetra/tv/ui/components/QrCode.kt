/*
 * Encodes a string into a QR bit matrix with ZXing and paints its dark modules as black squares on
 * a white, rounded, padded tile. The matrix is remembered per distinct data value, so recomposing
 * with the same text does not encode it again. If encoding fails, the composable emits nothing.
 */
package com.solbetra.tv.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import kotlin.math.min

/**
 * Renders [data] as a QR code painted cell by cell on a Compose [Canvas]. Draws nothing if the
 * data can't be encoded.
 */
@Composable
fun QrCode(data: String, modifier: Modifier = Modifier) {
    // A requested size of 0 by 0 with a zero margin gives a matrix of one cell per QR module. The
    // Canvas does its own scaling. runCatching turns any encoder exception into null, and the
    // elvis return then skips the Box entirely.
    val matrix = remember(data) {
        runCatching {
            QRCodeWriter().encode(
                data,
                BarcodeFormat.QR_CODE,
                0,
                0,
                mapOf(
                    EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.M,
                    EncodeHintType.MARGIN to 0,
                ),
            )
        }.getOrNull()
    } ?: return
    Box(
        modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(10.dp))
            .background(Color.White)
            .padding(8.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Canvas(Modifier.matchParentSizeSafe()) {
            val cells = matrix.width
            // The matrix is square, so width serves as the module count on both axes. Example: a
            // 200×180 canvas with 25 modules gives a cell of 7.2, a grid of 180, left 10 and top
            // 0.
            val cell = min(size.width, size.height) / cells
            val left = (size.width - cell * cells) / 2f
            val top = (size.height - cell * cells) / 2f
            for (y in 0 until cells) for (x in 0 until cells) {
                // Each square is drawn half a pixel larger, so neighbouring dark cells overlap and
                // no seam shows between them.
                if (matrix[x, y]) drawRect(
                    Color.Black,
                    topLeft = Offset(left + x * cell, top + y * cell),
                    size = Size(cell + 0.5f, cell + 0.5f),
                )
            }
        }
    }
}

/**
 * Fills the Box's content area, which is the square left inside the 8 dp padding.
 */
private fun Modifier.matchParentSizeSafe() = this.then(Modifier.fillMaxSize())
