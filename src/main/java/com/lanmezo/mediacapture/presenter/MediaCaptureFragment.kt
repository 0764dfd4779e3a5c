/*
 * Fragment that receives its view model factory by injection on attach and builds the view model
 * lazily from it.
 */
package com.lanmezo.mediacapture.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lanmezo.mediacapture.di.inject
import javax.inject.Inject

/**
 * Gets its view model's factory injected when attached.
 */
class MediaCaptureFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: MediaCaptureViewModel.Factory

    val viewModel: MediaCaptureViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[MediaCaptureViewModel::class.java]
    }

    /**
     * Injecting first sets the factory before viewModel is first read.
     */
    override fun onAttach(context: Context) {
        inject(this)
        super.onAttach(context)
    }
}
