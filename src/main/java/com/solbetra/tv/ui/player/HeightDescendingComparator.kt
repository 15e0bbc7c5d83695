/*
 * Orders TrackOpt values tallest first by comparing o2's height against o1's.
 */
package com.solbetra.tv.ui.player

internal class HeightDescendingComparator() : Comparator<TrackOpt> {
    override fun compare(o1: TrackOpt, o2: TrackOpt): Int = compareValues(o2.height, o1.height)
}
