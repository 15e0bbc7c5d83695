package com.solbetra.tv.ui.livetv

/**
 * Negates its input, for example 40 becomes -40.
 */
private object ChannelPanelExitOffset : Function1<Int, Int> { override fun invoke(i: Int): Int { return -i } }
