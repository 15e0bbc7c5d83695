package com.solbetra.tv.ui.livetv

/**
 * Returns its input unchanged, for example 40 stays 40.
 */
private object InfoStripExitOffset : Function1<Int, Int> { override fun invoke(i: Int): Int { return i } }
