package net.midanex.sdk.util

import android.content.Context
import android.media.AudioManager
import android.media.audiofx.AcousticEchoCanceler

/**
 * Device audio workarounds: the engine's own echo canceller runs only where the device offers
 * none, and calls run with the audio manager in communication mode.
 */
fun isEchoCancelerEnabled(context: Context): Boolean = !AcousticEchoCanceler.isAvailable()

fun setModeInCommunication(audioManager: AudioManager) {
    if (audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    }
}
