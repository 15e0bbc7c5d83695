/*
 * Compose screens for choosing, creating and editing TV viewer profiles, plus a four-digit PIN
 * keypad dialog. ProfilePickerTvScreen reads the profile list from ProfileStore and shows one tile
 * per profile. A tile click goes to the PIN pad first when the profile has a PIN, then to the
 * editor in manage mode, or else to applyProfile and onPicked. The editor keeps its draft name,
 * avatar, kids flag and PIN hash in local MutableState holders and hands those holders to its
 * button actions. Each dialog and the main screen wait 80 ms and then move focus to a chosen
 * control.
 */
package com.solbetra.tv.profiles

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Icon
import androidx.tv.material3.Text
import com.solbetra.tv.data.TvSettingsStore
import com.solbetra.tv.ui.components.TvButton
import com.solbetra.tv.ui.theme.LocalPalette
import kotlinx.coroutines.delay
import java.util.UUID

/**
 * Modal keypad that collects up to four digits and shows them as filled and empty dots. onSubmit
 * returns whether the code was accepted, and the error flag turns the dots red and shows the "PIN
 * incorreto" message.
 */
@Composable
fun PinPadTv(title: String, onCancel: () -> Unit, onSubmit: (String) -> Boolean) {
    val p = LocalPalette.current
    // Kept as MutableState holders, not plain delegates, because the key action needs to write
    // into them; the delegated reads below are only for display.
    val pin = remember { mutableStateOf("") }
    val error = remember { mutableStateOf(false) }
    val buf by pin
    val err by error
    val first = remember { FocusRequester() }
    // The short delay gives the dialog time to attach its nodes, and runCatching absorbs the
    // exception requestFocus throws when the requester is not yet attached.
    LaunchedEffect(Unit) { delay(80); runCatching { first.requestFocus() } }
    Dialog(onDismissRequest = onCancel) {
        Column(
            Modifier
                .clip(RoundedCornerShape(20.dp))
                .background(p.bgElevated)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(title, color = p.text, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // Draws one filled dot per digit and fills the rest with empty dots, so "12" becomes
            // "● ● ○ ○ ". This relies on the buffer never growing past four characters.
            Text(
                "● ".repeat(buf.length) + "○ ".repeat(4 - buf.length),
                color = if (err) p.live else p.text, fontSize = 26.sp,
            )
            if (err) Text("PIN incorreto", color = p.live, fontSize = 13.sp)
            Spacer(Modifier.height(12.dp))
            // Four rows of three keys; the last row holds backspace, zero and cancel, and each
            // key's label string is what goes to its action.
            listOf(
                listOf("1", "2", "3"),
                listOf("4", "5", "6"),
                listOf("7", "8", "9"),
                listOf("⌫", "0", "✕"),
            ).forEachIndexed { ri, row ->
                Row(
                    Modifier.padding(vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Only the first key of the first row ("1") gets the requester, so the keypad
                    // opens with focus on it.
                    row.forEachIndexed { i, k ->
                        TvButton(
                            k,
                            ProfilePickerPinKeyAction(k, onCancel, pin, onSubmit, error),
                            Modifier
                                .width(72.dp)
                                .then(if (ri == 0 && i == 0) Modifier.focusRequester(first) else Modifier),
                        )
                    }
                }
            }
        }
    }
}

/** PinPadTv's press(): one digit [k] into [pin]; the fourth goes to [onSubmit]. */
internal fun pinPadTvPress(onSubmit: (String) -> Boolean, pin: MutableState<String>, error: MutableState<Boolean>, k: String) {
        // Presses are ignored once four digits are held, which also freezes the buffer after an
        // accepted submit.
        if (pin.value.length >= 4) return
        // A new digit clears any earlier error, so the red state lasts only until the next press.
        pin.value += k; error.value = false
        // When the fourth digit arrives the code is submitted at once. For example, "123" plus "4"
        // sends "1234"; if it is rejected, the error is set and the buffer empties so the user can
        // retry.
        if (pin.value.length == 4 && !onSubmit(pin.value)) { error.value = true; pin.value = "" }
}

/**
 * Dialog for creating a profile (profile is null) or editing one. Edits stay in local state until
 * the save action runs, and canDelete decides whether a delete button is offered.
 */
@Composable
private fun ProfileEditorTv(profile: Profile?, canDelete: Boolean, onClose: () -> Unit) {
    val p = LocalPalette.current
    // Remembered so a new profile keeps one id across recompositions; this id goes to the save
    // action and is also what hashPin receives.
    val editId = remember { profile?.id ?: UUID.randomUUID().toString() }
    // A new profile defaults to the next number, so with two stored profiles the draft name is
    // "Perfil 3".
    val nameState = remember { mutableStateOf(profile?.name ?: "Perfil ${ProfileStore.profiles.value.size + 1}") }
    val avatarState = remember { mutableStateOf(profile?.avatar ?: Avatars.ADULT.random()) }
    val kidsState = remember { mutableStateOf(profile?.kids ?: false) }
    val name by nameState; val avatar by avatarState; val kids by kidsState
    // Starts as the stored hash, if any; settingPin decides whether the PIN pad below is composed.
    val pinHashState = remember { mutableStateOf(profile?.pinHash) }
    val settingPinState = remember { mutableStateOf(false) }
    var pinHash by pinHashState; var settingPin by settingPinState
    val saveFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { delay(80); runCatching { saveFocus.requestFocus() } }

    // The platform default width is turned off so the 0.88 fraction, capped at 820 dp, sets the
    // width instead.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier
                .fillMaxWidth(0.88f)
                .widthIn(max = 820.dp)
                .heightIn(max = 520.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(p.bgElevated)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TvProfileAvatar(avatar, name, 72.dp)
                Spacer(Modifier.width(16.dp))
                Column(Modifier.weight(1f)) {
                    Text(if (profile == null) "Novo perfil" else "Editar perfil", color = p.text, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    BasicTextField(
                        value = name,
                        onValueChange = ProfileEditorNameChange(nameState),
                        textStyle = TextStyle(color = p.text, fontSize = 18.sp),
                        singleLine = true,
                        cursorBrush = SolidColor(p.accent),
                        modifier = Modifier
                            .padding(top = 6.dp)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(p.surfaceHi)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The save action gets the state holders themselves, not their current values, so
                // it sees whatever the user has changed by the time it is pressed.
                TvButton("Salvar", ProfileEditorSaveAction(editId, onClose, nameState, avatarState, kidsState, pinHashState),
                    Modifier.focusRequester(saveFocus), null, true)
                TvButton("Cancelar", onClose)
                TvButton(if (kids) "Infantil: Sim" else "Infantil: Não", ProfileEditorKidsToggle(kidsState))
            }
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The label follows the draft hash, and the toggle gets the settingPin holder as
                // well, which opens the PIN pad.
                TvButton(if (pinHash != null) "Remover PIN" else "Definir PIN", ProfileEditorPinToggle(pinHashState, settingPinState))
                // Delete is offered only for an existing profile and only when the caller allows
                // it.
                if (canDelete && profile != null) TvButton("Excluir", ProfileEditorDeleteAction(profile, onClose))
            }
            Spacer(Modifier.height(18.dp))
            Text("Avatar", color = p.textMuted, fontSize = 14.sp)
            Spacer(Modifier.height(8.dp))
            // In kids mode the kids avatars come first, followed by the adult ones. The chunks of
            // eight turn, for example, 20 avatars into rows of 8, 8 and 4.
            val list = if (kids) Avatars.KIDS + Avatars.ADULT else Avatars.ALL
            list.chunked(8).forEach { row ->
                Row(
                    Modifier.padding(vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    row.forEach { a ->
                        val source = remember { MutableInteractionSource() }
                        val isFocused = source.collectIsFocusedAsState().value
                        // The selected avatar reuses the focus highlight, so it stays outlined
                        // while focus is elsewhere.
                        val selected = a == avatar
                        TvProfileAvatar(
                            a, a, 62.dp, focused = isFocused || selected,
                            modifier = Modifier.clickable(
                                indication = null,
                                interactionSource = source,
                                onClick = ProfileEditorAvatarSelect(a, avatarState),
                            ),
                        )
                    }
                }
            }
        }
    }
    // Composed outside the editor's Dialog, so it opens as a separate dialog on top. onSubmit
    // always returns true, so any four-digit code becomes the draft hash and is kept only if the
    // profile is saved.
    if (settingPin) PinPadTv(
        "Crie um PIN de 4 dígitos",
        onCancel = { settingPin = false },
        onSubmit = { code ->
            pinHash = ProfileStore.hashPin(editId, code); settingPin = false; true
        },
    )
}

/**
 * Full-screen profile chooser. A manage toggle switches tile clicks from picking a profile to
 * editing it, and the screen hosts the editor and PIN dialogs.
 */
@Composable
fun ProfilePickerTvScreen(onPicked: () -> Unit) {
    val p = LocalPalette.current
    // Collecting the store's state makes the row recompose whenever profiles are added, changed or
    // removed.
    val profiles by ProfileStore.profiles.collectAsState()
    var manage by remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf<Profile?>(null) }
    var creating by remember { mutableStateOf(false) }
    var pinFor by remember { mutableStateOf<Profile?>(null) }
    val first = remember { FocusRequester() }
    // Runs again when the profile count or any dialog state changes, and moves focus back to the
    // first tile only when no dialog is open. With no profiles the requester is unattached, and
    // runCatching absorbs the failure.
    LaunchedEffect(profiles.size, editing, creating, pinFor) {
        if (editing == null && !creating && pinFor == null) {
            delay(80); runCatching { first.requestFocus() }
        }
    }

    Box(Modifier.fillMaxSize().background(p.bg), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                if (manage) "Gerenciar perfis" else "Quem está assistindo?",
                color = p.text, fontSize = 34.sp, fontWeight = FontWeight.ExtraBold,
            )
            Spacer(Modifier.height(36.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(26.dp)) {
                profiles.forEachIndexed { i, pf ->
                    Tile(
                        name = pf.name,
                        avatar = pf.avatar,
                        sub = if (pf.kids) "INFANTIL" else null,
                        lock = pf.hasPin,
                        edit = manage,
                        modifier = if (i == 0) Modifier.focusRequester(first) else Modifier,
                    ) {
                        // A locked profile must pass the keypad first, in manage mode too. Then
                        // manage mode opens the editor, and outside it the profile is picked.
                        when {
                            pf.hasPin -> pinFor = pf
                            manage -> editing = pf
                            else -> { applyProfile(pf); onPicked() }
                        }
                    }
                }
                // The add tile appears only below MAX_PROFILES; its null avatar makes Tile draw a
                // plus placeholder.
                if (profiles.size < ProfileStore.MAX_PROFILES) Tile("Adicionar", null, null, false, false) { creating = true }
            }
            Spacer(Modifier.height(34.dp))
            TvButton(
                text = if (manage) "Concluído" else "Gerenciar perfis",
                onClick = { manage = !manage },
                icon = Icons.Filled.Edit,
            )
        }
    }
    // One editor serves both create and edit. Deleting needs more than one profile, so the last
    // profile is never offered for deletion, and closing clears both flags.
    if (creating || editing != null) ProfileEditorTv(
        profile = editing,
        canDelete = editing != null && profiles.size > 1,
        onClose = { creating = false; editing = null },
    )
    // A correct code closes the pad, then opens the editor in manage mode or applies the profile
    // otherwise. Returning false makes the keypad show its error and clear.
    pinFor?.let { target ->
        PinPadTv(
            title = "PIN de ${target.name}",
            onCancel = { pinFor = null },
            onSubmit = { code ->
                if (ProfileStore.checkPin(target, code)) { pinFor = null; if (manage) editing = target else { applyProfile(target); onPicked() }; true }
                else false
            },
        )
    }
}

/**
 * One clickable profile card that scales up and brightens its label while focused, with optional
 * edit overlay, lock badge and subtitle.
 */
@Composable
private fun Tile(
    name: String,
    avatar: String?,
    sub: String?,
    lock: Boolean,
    edit: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val p = LocalPalette.current
    val source = remember { MutableInteractionSource() }
    val focused by source.collectIsFocusedAsState()
    // Animates between normal size and 1.1× as focus comes and goes.
    val scale by animateFloatAsState(if (focused) 1.1f else 1f, label = "tile")
    Column(
        modifier
            .scale(scale)
            .clickable(interactionSource = source, indication = null, onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box {
            // With no avatar, an outlined box with a plus icon is drawn in the avatar's place.
            if (avatar != null) TvProfileAvatar(avatar, name, 132.dp, focused = focused)
            else Box(
                Modifier
                    .size(132.dp)
                    .clip(RoundedCornerShape(26.dp))
                    .border(if (focused) 4.dp else 1.dp, if (focused) Color.White else Color.White.copy(alpha = 0.3f), RoundedCornerShape(26.dp)),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.Add, null, Modifier.size(56.dp), tint = Color.White) }
            // In manage mode a translucent dark layer with an edit icon covers the avatar.
            if (edit) Box(Modifier.matchParentSize().clip(RoundedCornerShape(26.dp)).background(Color.Black.copy(alpha = 0.45f)), contentAlignment = Alignment.Center) {
                Icon(Icons.Filled.Edit, null, Modifier.size(40.dp), tint = Color.White)
            }
            if (lock) Icon(Icons.Filled.Lock, null, Modifier.align(Alignment.TopEnd).padding(8.dp).size(20.dp), tint = Color.White)
        }
        Spacer(Modifier.height(10.dp))
        Text(name, color = if (focused) p.text else p.textMuted, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
        if (sub != null) Text(sub, color = p.accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Square avatar with rounded corners. It shows the avatar's drawable when one resolves and the
 * first letter of the name otherwise, over an accent gradient.
 */
@Composable
fun TvProfileAvatar(avatar: String, name: String, size: Dp, focused: Boolean = false, modifier: Modifier = Modifier) {
    val p = LocalPalette.current
    val ctx = LocalContext.current
    // The resource lookup is cached per avatar key, so it reruns only when the avatar changes.
    val res = remember(avatar) { Avatars.resId(ctx, avatar) }
    // The corner radius is 20% of the size, so a 132 dp avatar gets 26.4 dp corners.
    val shape = RoundedCornerShape((size.value * 0.2f).dp)
    Box(
        modifier
            .size(size)
            .clip(shape)
            .border(if (focused) 4.dp else 1.dp, if (focused) Color.White else Color.White.copy(alpha = 0.15f), shape)
            .background(Brush.linearGradient(listOf(p.accent, p.accent2))),
        contentAlignment = Alignment.Center,
    ) {
        // A resolved id of 0 means no drawable and switches to the initial. The fallback font is
        // 40% of the size, so a 72 dp avatar gets 28.8 sp, and "ana" shows as "A".
        if (res != 0) Image(painter = painterResource(res), contentDescription = name, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        else Text(name.take(1).uppercase(), color = Color.White, fontSize = (size.value * 0.4f).sp, fontWeight = FontWeight.Black)
    }
}

/**
 * Makes the profile current in ProfileStore and then copies its kids flag into the TV settings.
 * Any failure in the settings update is swallowed, so the selection stands either way.
 */
fun applyProfile(profile: Profile) {
    ProfileStore.select(profile)
    runCatching { TvSettingsStore.update { it.copy(kidsMode = profile.kids) } }
}
