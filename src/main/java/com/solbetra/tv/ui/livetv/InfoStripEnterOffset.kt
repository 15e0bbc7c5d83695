package com.solbetra.tv.ui.livetv

/**
 * Returns its input unchanged, for example 12 stays 12.
 */
private object InfoStripEnterOffset : Function1<Int, Int> { override fun invoke(i: Int): Int { return i } }
