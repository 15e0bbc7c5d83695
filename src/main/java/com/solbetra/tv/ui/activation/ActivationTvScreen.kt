/*
 * Activates the device in two ways at once, and both end in the same onActivated callback. The
 * left column builds a code from the on-screen keys and sends it through
 * TvActivationManager.activate. On a refusal it asks checkStatus for the reason, the in-use flag
 * and the swaps left, and it offers a replace retry when the licence is in use. The right column
 * runs a TvPairClient loop that shows a QR code, a PIN and a link, polls the session, and accepts
 * only after checkStatus reports the device active. Both coroutines belong to the composition and
 * are cancelled when it leaves.
 */
package com.solbetra.tv.ui.activation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.solbetra.tv.data.TvActivationManager
import com.solbetra.tv.data.TvPairClient
import com.solbetra.tv.ui.components.QrCode
import com.solbetra.tv.ui.components.TvButton
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Keys of the on-screen code keyboard. */
internal val KEYS: List<String> = ('A'..'Z').map { it.toString() } + ('0'..'9').map { it.toString() }

/**
 * One compact key. Only a key given a requester can receive the screen's initial focus request.
 */
@Composable
internal fun KeyButton(key: String, requester: FocusRequester?, onClick: () -> Unit) {
    TvButton(key, onClick = onClick, modifier = if (requester != null) Modifier.focusRequester(requester) else Modifier, compact = true)
}

/**
 * Device activation: a code typed on the TV, or the phone pairing (PIN and QR code). Only the
 * licence server's yes activates; its refusal, the in-use case and the swaps left are shown.
 */
@Composable
fun ActivationTvScreen(activationManager: TvActivationManager, onActivated: () -> Unit) {
    val t = LocalPalette.current
    val scope = rememberCoroutineScope()
    // The code is kept as a MutableState object rather than a delegate, so the same object can be
    // passed to every KeyItem.
    val code = remember { mutableStateOf("") }
    val firstKey = remember { FocusRequester() }
    // busy blocks a second submit while one is running and switches the button label to
    // "Ativando…".
    var busy by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    // inUse comes from the last failed attempt's status check and controls whether the replace
    // button shows.
    var inUse by remember { mutableStateOf(false) }
    // pair stays null until a session starts, and it goes back to null after each failed start,
    // which shows the placeholder text.
    var pair by remember { mutableStateOf<TvPairClient.Session?>(null) }

    // The replace flag goes straight to activate. The plain button sends false, and the in-use
    // button sends true. A blank code or a running attempt returns at once.
    fun submit(replace: Boolean) {
        if (code.value.isBlank() || busy) return
        busy = true
        message = null
        scope.launch {
            // On success busy is never reset, so any later submit on this screen is ignored.
            val res = activationManager.activate(code.value, replace)
            if (res.success) return@launch onActivated()
            // The device status says whether the licence is in use on another TV.
            val status = activationManager.checkStatus()
            // A null status counts as not in use, which hides the replace button.
            inUse = status?.inUse == true
            // Reason, in-use note and swaps left are joined by newlines, and absent parts are
            // dropped. For example, no error, no status message, in use and 2 swaps give three
            // lines: "Código recusado pelo servidor.", "Esta licença está em uso em outra TV." and
            // "Trocas restantes: 2".
            message = listOfNotNull(
                res.error ?: status?.message ?: "Código recusado pelo servidor.",
                "Esta licença está em uso em outra TV.".takeIf { inUse },
                status?.swapsLeft?.let { "Trocas restantes: $it" },
            ).joinToString("\n")
            busy = false
        }
    }

    // Focus is requested without a delay. If the first key is not attached yet, requestFocus
    // throws, runCatching absorbs it, and focus stays unset.
    LaunchedEffect(Unit) { runCatching { firstKey.requestFocus() } }
    // Phone pairing: a PIN and a link; once the phone confirms, the server's status decides.
    LaunchedEffect(Unit) {
        // The outer loop starts a new session after each expiry. Only onActivated or leaving the
        // composition ends it.
        while (true) {
            val session = TvPairClient.start(activationManager.deviceId)
            pair = session
            // A failed start leaves pair null and is retried after 10 seconds.
            if (session == null) { delay(10_000); continue }
            while (true) {
                delay(3_000)
                // The same session is polled every 3 seconds. A null result is skipped, and the
                // next poll follows.
                val poll = TvPairClient.poll(session, activationManager.deviceId) ?: continue
                // An expired session leaves the inner loop, so a fresh session, PIN and QR code
                // replace the old ones.
                if (poll.status == "expired") break
                // A phone confirmation alone is not enough. The device status must also report
                // active, or else polling goes on with the same session.
                if (poll.status == "activated" && activationManager.checkStatus()?.active == true) return@LaunchedEffect onActivated()
            }
        }
    }

    Row(Modifier.fillMaxSize().background(t.bg).padding(48.dp), horizontalArrangement = Arrangement.spacedBy(48.dp)) {
        Column(Modifier.width(560.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Ativar este aparelho", color = t.text, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Text("Digite o código de ativação. Aparelho: ${activationManager.deviceId}", color = t.textMuted, fontSize = 14.sp)
            Text(
                code.value.ifEmpty { "—" },
                color = t.text, fontSize = 26.sp,
                modifier = Modifier.background(t.surface, RoundedCornerShape(8.dp)).padding(horizontal = 16.dp, vertical = 8.dp),
            )
            // The 36 keys in 9 fixed columns give 4 rows: A–I, J–R, S–Z with 0, and 1–9.
            LazyVerticalGrid(GridCells.Fixed(9), Modifier.height(200.dp)) {
                items(KEYS.size) { index -> KeyItem(index, firstKey, code) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // dropLast on an empty code leaves it empty.
                Button(onClick = { code.value = code.value.dropLast(1) }, content = ActivationButtonContent.backspace)
                Button(onClick = { code.value = "" }, content = ActivationButtonContent.clear)
                TvButton(if (busy) "Ativando…" else "Ativar", onClick = { submit(false) }, primary = true)
            }
            message?.let { Text(it, color = t.live, fontSize = 15.sp) }
            // Shown only after a failed attempt reported the licence in use. It retries the same
            // code with replace set to true.
            if (inUse) Button(onClick = { submit(true) }, content = ActivationButtonContent.replaceOtherTv)
        }
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Ou ative pelo celular", color = t.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            // While pair is null, before the first session or after a failed start, the
            // placeholder text shows instead of the QR code and PIN.
            pair?.let {
                QrCode(it.url, Modifier.size(220.dp))
                Text("PIN: ${it.pin}", color = t.text, fontSize = 24.sp)
                Text(it.url, color = t.textMuted, fontSize = 13.sp)
            } ?: Text("Gerando código de pareamento…", color = t.textMuted, fontSize = 14.sp)
        }
    }
}
