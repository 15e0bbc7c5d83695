package com.solbetra.tv.ui.livetv

/**
 * Negates its input, for example 12 becomes -12.
 */
private object ChannelPanelEnterOffset : Function1<Int, Int> { override fun invoke(i: Int): Int { return -i } }
