@file:JvmName("TvSettingsKt")

package com.solbetra.tv.data

/** Cycle to the next enum value, wrapping around to the first. */
fun <T : Enum<T>> nextOf(value: T, all: List<T>): T = all[(all.indexOf(value) + 1) % all.size]

/** Extension form of [nextOf]: `value.nextOf(all)`. */
@JvmName("nextOfValue")
fun <T : Enum<T>> T.nextOf(all: List<T>): T = nextOf(this, all)
