/*
 * Supplies DetailTvViewModel with its application, title id and media type through the ViewModel
 * provider.
 */
package com.solbetra.tv.ui.detail

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DetailTvViewModelFactory(
    private val application: Application,
    private val tmdbId: Int,
    private val mediaType: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is ignored, so any requested class gets a DetailTvViewModel.
        return DetailTvViewModel(application, tmdbId, mediaType) as T
    }
}
