/*
 * Maps a genre to its name, fitting joinToString's transform parameter.
 */
package com.solbetra.tv.ui.detail

import com.solbetra.tv.network.TmdbGenre

internal object GenreNameFormatter : (TmdbGenre) -> CharSequence {
    override fun invoke(genre: TmdbGenre): CharSequence = genre.name
}
