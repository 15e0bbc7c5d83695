/*
 * Names the player's panel choices, with NONE as the empty one.
 */
package com.solbetra.tv.ui.player

internal enum class PlayerPanel { NONE, SERVERS, SUBTITLES, AUDIO, SETTINGS }
