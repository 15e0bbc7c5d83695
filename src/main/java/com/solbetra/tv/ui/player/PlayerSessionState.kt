/*
 * Holds the player screen's session logic as functions over Compose state holders that the caller
 * owns and passes in. Each function reads and writes only those holders, so every write here is
 * what recomposes the screen. load prepares ExoPlayer for one source. nextUntried picks the
 * fallback source after a failure. persist, scrub, closePanel and searchOnline drive progress
 * saving, seeking, focus and subtitles. Counters such as loadNonce, focusNonce, scrubNonce and
 * tick are bumped on each event, so observers react even when the other values repeat.
 */
package com.solbetra.tv.ui.player

import androidx.compose.runtime.MutableFloatState
import com.solbetra.tv.network.Hosts
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import com.solbetra.tv.data.LocalLibraryStore
import com.solbetra.tv.data.LocalWatchProgress
import com.solbetra.tv.network.NetworkModule
import com.solbetra.tv.network.SubtitleSearchItem
import com.solbetra.tv.network.VipSource
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The one-line accessors from here on each read or write a single state holder and nothing else.
 * load, scrub, closePanel and the rest call them, so a write through one of them notifies that
 * holder's readers.
 */
private fun setInt10(state: MutableIntState, i: Int) {
    state.intValue = i
}

internal fun setInt14(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun getBool151(state: State<Boolean>): Boolean {
    return state.value
}

private fun getBool16(state: MutableState<Boolean>): Boolean {
    return state.value
}

// Fecha o painel aberto; sem erro, mostra os controles e devolve o foco ao botão do painel.
internal fun closePanel(panelFocus: Map<PlayerPanel, FocusRequester>, fallback: FocusRequester, panel: MutableState<PlayerPanel>, error: MutableState<String?>, controlsVisible: MutableState<Boolean>, controlsTick: MutableIntState, focusTarget: MutableState<FocusRequester?>, focusTick: MutableIntState) {
    // The panel's focus requester is looked up before the panel is reset to NONE, because the
    // lookup afterwards would use NONE's entry instead.
    val previous = panelFocus[getPanel74(panel)]
    setPanel75(panel, PlayerPanel.NONE)
    // While an error message is set, the controls are not re-shown and focus always goes to the
    // fallback requester.
    if (getString41(error) == null) {
        setBool69(controlsVisible, true)
        // The tick is bumped even when controlsVisible was already true, so anything keyed on the
        // counter still sees a change.
        setInt72(controlsTick, getInt71(controlsTick) + 1)
        // If the closed panel has no entry in the map, focus is left where it is.
        if (previous != null) requestFocusOn(focusTarget, focusTick, previous)
    } else {
        requestFocusOn(focusTarget, focusTick, fallback)
    }
}

private fun setBool17(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun getInt19(state: MutableIntState): Int {
    return state.intValue
}

private fun setInt20(state: MutableIntState, i: Int) {
    state.intValue = i
}

internal fun getBool22(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setBool23(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun getBool25(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setBool26(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun getBool28(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setBool29(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun getBool31(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setBool32(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun getBool34(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setBool35(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun getPlaybackError37(state: MutableState<PlaybackException?>): PlaybackException? {
    return state.value
}

internal fun setPlaybackError38(state: MutableState<PlaybackException?>, e: PlaybackException?) {
    state.value = e
}

internal fun getString41(state: MutableState<String?>): String? {
    return state.value
}

private fun setString42(state: MutableState<String?>, s: String?) {
    state.value = s
}

private fun getLong44(state: MutableLongState): Long {
    return state.longValue
}

private fun setLong45(state: MutableLongState, l: Long) {
    state.longValue = l
}

private fun getLong47(state: MutableLongState): Long {
    return state.longValue
}

private fun setLong48(state: MutableLongState, l: Long) {
    state.longValue = l
}

private fun getLong50(state: MutableLongState): Long {
    return state.longValue
}

private fun setLong51(state: MutableLongState, l: Long) {
    state.longValue = l
}

/**
 * This works on a MutableState<Int>, not a MutableIntState, so the caller's holder must be of that
 * boxed type.
 */
internal fun getBoxedInt53(state: MutableState<Int>): Int {
    return state.value
}

internal fun setBoxedInt54(state: MutableState<Int>, i: Int) {
    state.value = i
}

private fun getLong56(state: MutableLongState): Long {
    return state.longValue
}

internal fun setLong57(state: MutableLongState, l: Long) {
    state.longValue = l
}

private fun getLong59(state: MutableLongState): Long {
    return state.longValue
}

private fun setLong60(state: MutableLongState, l: Long) {
    state.longValue = l
}

private fun getBoxedLong62(state: MutableState<Long?>): Long? {
    return state.value
}

private fun setBoxedLong63(state: MutableState<Long?>, l: Long?) {
    state.value = l
}

private fun getInt65(state: MutableIntState): Int {
    return state.intValue
}

private fun setInt66(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun getBool68(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setBool69(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

internal fun getInt71(state: MutableIntState): Int {
    return state.intValue
}

internal fun setInt72(state: MutableIntState, i: Int) {
    state.intValue = i
}

private fun getPanel74(state: MutableState<PlayerPanel>): PlayerPanel {
    return state.value
}

internal fun setPanel75(state: MutableState<PlayerPanel>, panel: PlayerPanel) {
    state.value = panel
}

internal fun getInt77(state: MutableIntState): Int {
    return state.intValue
}

internal fun setInt78(state: MutableIntState, i: Int) {
    state.intValue = i
}

internal fun getFloat80(state: MutableFloatState): Float {
    return state.floatValue
}

internal fun setFloat81(state: MutableFloatState, f: Float) {
    state.floatValue = f
}

internal fun getScreenMode83(state: MutableState<ScreenMode>): ScreenMode {
    return state.value
}

internal fun setScreenMode84(state: MutableState<ScreenMode>, mode: ScreenMode) {
    state.value = mode
}

private fun getBool86(state: MutableState<Boolean>): Boolean {
    return state.value
}

internal fun setBool87(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

internal fun getCues89(state: MutableState<List<SubtitleCue>>): List<SubtitleCue> {
    return state.value
}

/**
 * nextUntried uses this to read the current sourceIndex.
 */
internal fun getInt9(state: MutableIntState): Int {
    return state.intValue
}

internal fun setCues90(state: MutableState<List<SubtitleCue>>, list: List<SubtitleCue>) {
    state.value = list
}

private fun setBool105(state: MutableState<Boolean>, z: Boolean) {
    state.value = z
}

private fun setString108(state: MutableState<String?>, s: String?) {
    state.value = s
}

private fun setSubtitleList102(state: MutableState<List<SubtitleSearchItem>?>, list: List<SubtitleSearchItem>) {
    state.value = list
}

private fun setFocus130(state: MutableState<FocusRequester?>, focus: FocusRequester) {
    state.value = focus
}

private fun getInt132(state: MutableIntState): Int {
    return state.intValue
}

private fun setInt133(state: MutableIntState, i: Int) {
    state.intValue = i
}

internal fun getString92(state: MutableState<String?>): String? {
    return state.value
}

internal fun setString93(state: MutableState<String?>, s: String?) {
    state.value = s
}

private fun getCue95(state: MutableState<SubtitleCue?>): SubtitleCue? {
    return state.value
}

private fun setCue96(state: MutableState<SubtitleCue?>, cue: SubtitleCue?) {
    state.value = cue
}

internal fun getLong98(state: MutableLongState): Long {
    return state.longValue
}

internal fun setLong99(state: MutableLongState, l: Long) {
    state.longValue = l
}

internal fun nextUntried(list: List<VipSource>, failed: MutableState<Set<Int>>, sourceIndex: MutableIntState): Int? {
    // Returns the lowest index that is neither the current source nor in the failed set, or null
    // when none remain. With 3 sources, current 0 and failed {1}, the result is 2.
    return list.indices.firstOrNull { it != getInt9(sourceIndex) && !failed.value.contains(it) }
}

internal fun load(list: List<VipSource>, sourceIndex: MutableIntState, forceHls: MutableState<Boolean>, firstReady: MutableState<Boolean>, isBuffering: MutableState<Boolean>, fatalError: MutableState<String?>, ended: MutableState<Boolean>, exoPlayer: ExoPlayer, vodForeground: AtomicBoolean, loadNonce: MutableIntState, i: Int, startAt: Long, hls: Boolean = false) {
    // An index outside the list returns early and leaves all state and the player untouched.
    val source = list.getOrNull(i) ?: return
    // Flags are reset before preparing, so the UI shows buffering and drops the previous error and
    // ended state while the new source opens.
    setInt10(sourceIndex, i)
    setBool17(forceHls, hls)
    setBool23(firstReady, false)
    setBool32(isBuffering, true)
    setString42(fatalError, null)
    setBool35(ended, false)
    // The source's URL is resolved against Hosts.mediaOrigin before the media source is built.
    val url = source.resolvedPlaybackUrl(Hosts.mediaOrigin)
    try {
        exoPlayer.setMediaSource(buildPlaybackMediaSource(url, hls))
        exoPlayer.prepare()
        // Only a positive startAt seeks; 0 or a negative value leaves the player at its default
        // start position.
        if (startAt > 0L) exoPlayer.seekTo(startAt)
        // Playback starts only while vodForeground is true; otherwise the source is prepared but
        // stays paused.
        exoPlayer.playWhenReady = vodForeground.get()
    } catch (e: Throwable) {
        setString42(fatalError, "Não foi possível abrir este servidor.")
    }
    // loadNonce is bumped whether or not the load threw, so observers see every attempt.
    setInt20(loadNonce, getInt19(loadNonce) + 1)
}

// Salva progresso (posição e duração atuais); pula se não houver ids ou duração válida.
internal fun persist(args: PlayerArgs, player: ExoPlayer, store: LocalLibraryStore) {
    // Entries without a positive tmdbId are never saved.
    if (args.tmdbId <= 0) return
    // A negative position is clamped to 0 before saving.
    val pos = player.currentPosition.coerceAtLeast(0L)
    val duration = player.duration
    // A non-positive or unset duration skips the save, so progress is stored only when the length
    // is known.
    if (duration <= 0L || duration == androidx.media3.common.C.TIME_UNSET) return
    // Milliseconds are truncated to whole seconds: 125_900 ms saves as 125.
    store.saveProgress(
        LocalWatchProgress(
            tmdbId = args.tmdbId,
            mediaType = args.mediaType,
            season = args.season,
            episode = args.episode,
            title = args.title,
            posterPath = args.posterPath,
            positionSeconds = (pos / 1000L).toInt(),
            durationSeconds = (duration / 1000L).toInt(),
            backdropPath = args.backdropPath
        )
    )
}

// Move o foco para o alvo e incrementa o contador de pedidos de foco.
internal fun requestFocusOn(focusTarget: MutableState<FocusRequester?>, focusNonce: MutableIntState, target: FocusRequester) {
    // Bumping the nonce lets the same requester be asked for again and still register as a new
    // request.
    setFocus130(focusTarget, target)
    setInt133(focusNonce, getInt132(focusNonce) + 1)
}

// Step accelerates the longer the key is held (consecutive key events).
internal fun scrub(player: ExoPlayer, scrubStep: MutableLongState, durationMs: MutableLongState, tick: MutableIntState, preview: MutableState<Long?>, scrubNonce: MutableIntState, forward: Boolean, consecutive: Int) {
    // Example: a consecutive count of 25 falls in the over-20 band and gives a 60_000 ms step.
    // Counts of 6 or less give 10_000 ms.
    val step = when {
        consecutive > 40 -> 120_000L
        consecutive > 20 -> 60_000L
        consecutive > 6 -> 30_000L
        else -> 10_000L
    }
    // The chosen step is stored in scrubStep for observers of that holder.
    setLong51(scrubStep, step)
    // When no positive duration is known, the function seeks the player directly by the step and
    // returns, with no preview or counter changes.
    val duration = getLong59(durationMs).takeIf { it > 0L } ?: run {
        seekBy(player, tick, if (forward) step else -step)
        return
    }
    // Repeated presses build on the existing preview, and the live player position is used only
    // when no preview is set.
    val cur = preview.value ?: player.currentPosition
    // The preview is clamped to the media's length. From 5_000 ms backward by 10_000 ms gives 0,
    // and past the end gives the duration.
    preview.value = (cur + if (forward) step else -step).coerceIn(0L, duration)
    // Both scrubNonce and tick are bumped on every previewed step.
    setInt66(scrubNonce, getInt65(scrubNonce) + 1)
    setInt72(tick, getInt71(tick) + 1)
}

// Busca legendas PT-BR online; mantém só itens com file_id ou url.
internal suspend fun searchOnline(args: PlayerArgs, isEpisode: Boolean, subtitlesLoading: MutableState<Boolean>, subtitlesError: MutableState<String?>, subtitlesList: MutableState<List<SubtitleSearchItem>?>): List<SubtitleSearchItem> {
    // The loading flag is raised and the old error cleared before the request, so the UI shows
    // progress immediately.
    setBool105(subtitlesLoading, true)
    setString108(subtitlesError, null)
    return try {
        val response = NetworkModule.subtitlesApi.search(
            tmdbId = args.tmdbId,
            season = if (isEpisode) args.season else null,
            episode = if (isEpisode) args.episode else null
        )
        // Items with neither a file_id nor a non-blank url are dropped, and at most 15 of the rest
        // are kept.
        val safe = response.results
            .filter { item -> item.file_id != null || !item.url.isNullOrBlank() }
            .take(15)
        setSubtitleList102(subtitlesList, safe)
        // An empty result still sets the list, and shows the server's error text or a default
        // message.
        if (safe.isEmpty()) setString108(subtitlesError, response.error ?: "Nenhuma legenda PT-BR encontrada.")
        safe
    } catch (e: Exception) {
        // On an exception the error is set and the list becomes empty rather than null, and the
        // caller gets an empty list too.
        setString108(subtitlesError, "Falha na busca de legendas.")
        setSubtitleList102(subtitlesList, emptyList<SubtitleSearchItem>())
        emptyList()
    } finally {
        // The finally block clears the loading flag on success, empty results and exceptions
        // alike.
        setBool105(subtitlesLoading, false)
    }
}
