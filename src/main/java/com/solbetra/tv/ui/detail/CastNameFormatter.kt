/*
 * Maps a cast member to its name, fitting joinToString's transform parameter.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.TmdbCastMember

internal object CastNameFormatter : (TmdbCastMember) -> CharSequence {
    override fun invoke(member: TmdbCastMember): CharSequence = member.name
}
