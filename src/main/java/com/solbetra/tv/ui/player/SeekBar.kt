package com.solbetra.tv.ui.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solbetra.tv.ui.theme.LocalPalette

@Composable
internal fun SeekBar(
    positionMs: Long,
    durationMs: Long,
    scrubbing: Boolean,
    modifier: Modifier,
    bufferedMs: Long = 0L,
    /** Passo atual do scrub — mostrado no bubble (»» 30 s). 10 s por padrão. */
    stepMs: Long = 10_000L,
    onScrub: (forward: Boolean, repeat: Int) -> Unit,
) {
    val palette = LocalPalette.current
    val bubbleW = 132.dp
    // Foco real do componente: ao rolar para os botões o estado volta sozinho
    // para false e a barra volta a fina.
    var focused by remember { mutableStateOf(false) }
    // Duration zero or negative means it is still unknown, so the bar stays empty instead of
    // dividing by zero. The clamp keeps a position past the end at a full bar.
    val fraction = if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    val bufFraction = if (durationMs > 0) (bufferedMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // onFocusChanged sits before focusable so it sees that node's focus. The 64 dp height
        // while scrubbing leaves room for the bubble above the rail.
        val trackMod = modifier
            .fillMaxWidth()
            .height(if (scrubbing) 64.dp else 30.dp)
            .onFocusChanged { focused = it.isFocused }
            .onKeyEvent { e ->
                if (e.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (e.key) {
                    // repeatCount is 0 on the first press and grows while the key is held, so
                    // onScrub can speed up. Only left and right are consumed, so up and down still
                    // move focus to the buttons.
                    Key.DirectionLeft -> { onScrub(false, e.nativeKeyEvent.repeatCount); true }
                    Key.DirectionRight -> { onScrub(true, e.nativeKeyEvent.repeatCount); true }
                    else -> false
                }
            }
            .focusable()
        // BoxWithConstraints: o `maxWidth` serve para posicionar a bolinha e
        // centralizar o bubble na bolinha sem sair da linha.
        BoxWithConstraints(
            trackMod,
            contentAlignment = Alignment.BottomStart,
        ) {
            val railH: Dp = if (focused || scrubbing) 8.dp else 5.dp
            val knob: Dp = if (focused || scrubbing) 22.dp else 14.dp
            // The knob travels over maxWidth minus its own size so it never passes the right edge.
            // With 1000 dp and a 22 dp knob, fraction 0.5 gives 489 dp.
            val knobX: Dp = (maxWidth - knob) * fraction
            // Trilha com o trecho em buffer e o trecho já assistido por cima.
            Box(
                Modifier
                    .padding(bottom = 4.dp + (knob - railH) / 2f)
                    .fillMaxWidth()
                    .height(railH)
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.White.copy(alpha = 0.22f)),
            ) {
                // The buffered part is drawn first so the watched part covers it where they
                // overlap.
                Box(
                    Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(bufFraction)
                        .background(Color.White.copy(alpha = 0.4f)),
                )
                Box(
                    Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(fraction)
                        .background(palette.accent),
                )
            }
            // The rail's bottom padding adds half the size difference to these 4 dp, which centers
            // the rail on the knob. When focused that is 4 + (22 - 8) / 2 = 11 dp.
            Box(
                Modifier
                    .padding(bottom = 4.dp)
                    .offset(x = knobX)
                    .size(knob)
                    .clip(CircleShape)
                    .background(Color.White)
                    .border(BorderStroke(if (focused || scrubbing) 4.dp else 3.dp, palette.accent), CircleShape),
            )
            // Bubble do tempo — só aparece enquanto scrubba: mostra para onde você está pulando.
            if (scrubbing) {
                // This centers the bubble on the knob. At the start it is 11 + 0 - 66 = -55 dp,
                // which the clamp below moves to 0.
                val bubbleLeft: Dp = knob / 2f + knobX - bubbleW / 2f
                val bubbleMod = Modifier
                    .align(Alignment.TopStart)
                    .offset(x = bubbleLeft.coerceIn(0.dp, maxWidth - bubbleW))
                    .width(bubbleW)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.Black.copy(alpha = 0.85f))
                    .border(1.dp, palette.accent, RoundedCornerShape(10.dp))
                    .padding(vertical = 4.dp)
                Column(
                    bubbleMod,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        formatTime(positionMs),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // Indicador da velocidade do scrub; some junto com o bubble.
                    Text(
                        when {
                            // Thresholds are checked from the largest down, so a step in between
                            // shows the lower label. A 45 s step shows "»» 30 s".
                            stepMs >= 120_000L -> "»»»» 2 min"
                            stepMs >= 60_000L -> "»»» 1 min"
                            stepMs >= 30_000L -> "»» 30 s"
                            else -> "» 10 s"
                        },
                        color = palette.accent,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(top = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = formatTime(positionMs),
                color = if (scrubbing) palette.accent else Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.weight(1f))
            // The second weighted spacer puts the hint halfway between the two times.
            if (focused && !scrubbing) {
                Text("◀ ▶ avançar/voltar · segure para ir mais rápido", color = Color.White.copy(alpha = 0.5f), fontSize = 12.sp)
                Spacer(Modifier.weight(1f))
            }
            // Remaining time never goes below zero, even if the position passes the duration.
            Text(
                text = if (durationMs > 0) "-${formatTime((durationMs - positionMs).coerceAtLeast(0))}" else "--:--",
                color = Color.White.copy(alpha = 0.7f),
                fontSize = 14.sp,
            )
        }
    }
}
