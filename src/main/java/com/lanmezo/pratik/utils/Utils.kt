package com.lanmezo.pratik.utils

import android.net.Uri
import com.lanmezo.core.experiences.LanmeZo

class Utils {
    companion object {
        /** Taps on the app icon that open the developer options. */
        private const val DEBUG_TAPS = 7

        /**
         * Counts a tap on the app icon: the tap numbered [DEBUG_TAPS] opens the developer options
         * through a debug link and starts the count again.
         *
         * @return the number of the next tap
         */
        fun startDebugFromApp(click: Int): Int {
            if (click < DEBUG_TAPS) return click + 1
            LanmeZo.start(Uri.parse("debug:options"))
            return 1
        }
    }
}
