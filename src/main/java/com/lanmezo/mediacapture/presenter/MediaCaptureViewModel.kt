/*
 * View model holding the media capture use case, built by a factory that receives the use case by
 * injection.
 */
package com.lanmezo.mediacapture.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanmezo.mediacapture.domain.MediaCaptureUseCase
import javax.inject.Inject

class MediaCaptureViewModel(val mediaCaptureUseCase: MediaCaptureUseCase) : ViewModel() {

    class Factory @Inject constructor(private val mediaCaptureUseCase: MediaCaptureUseCase) : ViewModelProvider.Factory {
        /**
         * Returns this view model whatever class is asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MediaCaptureViewModel(mediaCaptureUseCase) as T
    }
}
