/*
 * Turns a bottom sheet's state changes into an RxJava stream of events that carry the sheet view
 * and its new state.
 */
package com.lanmezo.libraries.rxbindings

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.rxjava3.core.Observable

data class BottomSheetStateChangeEvent(val view: View, val newState: Int)

/**
 * The sheet's state changes, from subscription until disposal.
 */
fun BottomSheetBehavior<View>.stateChangeEvents(): Observable<BottomSheetStateChangeEvent> = Observable.create { emitter ->
    val callback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            emitter.onNext(BottomSheetStateChangeEvent(bottomSheet, newState))
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    }
    addBottomSheetCallback(callback)
    /**
     * Removing the callback on disposal stops events once the subscriber leaves; each subscription
     * adds its own callback.
     */
    emitter.setCancellable { removeBottomSheetCallback(callback) }
}
