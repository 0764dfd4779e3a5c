/*
 * Wraps MediaCaptureRepository for the capture screen. initCamera prepares the camera provider
 * and, depending on its flags, photo and video capture. The capture, resize and gallery methods
 * convert repository results into Media tagged with a type and source. The getters expose CameraX
 * objects for binding to a lifecycle. getImageCapture and getVideoCapture throw unless initCamera
 * has already enabled the matching capture.
 */
package com.lanmezo.mediacapture.domain

import android.net.Uri
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaSource
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.domain.mappers.toMedia
import com.lanmezo.mediacapture.domain.mappers.toMediaRepo
import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.MediaCaptureRepository
import com.lanmezo.pratik.Result
import javax.inject.Inject

class MediaCaptureUseCase @Inject constructor(private val mediaCaptureRepository: MediaCaptureRepository) {
    /**
     * Init the use case with a config.
     */
    suspend fun initCamera(initPhotoCapture: Boolean, photoMaxSize: Int?, initVideoCapture: Boolean) {
        // The provider is always set up first. Each capture is created only when its flag is true,
        // so the getter for a disabled capture later throws.
        with(mediaCaptureRepository) {
            initCameraProvider()

            if (initPhotoCapture) {
                // A null photoMaxSize is passed through unchanged to the repository.
                initImageCapture(photoMaxSize)
            }

            if (initVideoCapture) {
                initVideoCapture()
            }
        }
    }

    /**
     * Captures a new photo using the device camera.
     * The result holds the photo.
     */
    suspend fun takePhoto(): Result<Media, MediaCaptureError> {
        // The repository result is mapped into a Result of Media tagged as a camera photo.
        return toMedia(
            mediaCaptureRepository.takePhoto(),
            MediaType.Photo,
            MediaSource.Camera
        )
    }

    suspend fun recordVideo(): Result<Media, MediaCaptureError> {
        // Mapped the same way as takePhoto, but tagged as a video.
        return toMedia(
            mediaCaptureRepository.startRecording(),
            MediaType.Video,
            MediaSource.Camera
        )
    }

    fun stopRecording() {
        mediaCaptureRepository.stopRecording()
    }

    suspend fun resizeAndSave(
        media: Media,
        maxSize: Int?,
        targetWeight: Int?
    ): Result<Media, MediaCaptureError> {
        val mediaAfterResize = mediaCaptureRepository.resizeAndStore(
            media.toMediaRepo(),
            maxSize,
            targetWeight
        )
        // The input's type and source are copied onto the result, so a photo picked from the
        // gallery stays tagged Gallery after it is resized.
        return toMedia(
            mediaAfterResize,
            media.type,
            media.source
        )
    }

    /**
     * Extracts a photo or video picked from the gallery.
     */
    fun extractMedia(uri: Uri): Media {
        // Unlike the capture methods, this passes only a source and returns Media directly instead
        // of a Result.
        return toMedia(
            mediaCaptureRepository.extractMedia(uri),
            MediaSource.Gallery
        )
    }

    fun getCameraPreview(): Preview {
        return mediaCaptureRepository.preview
    }

    fun getCameraSelector(): CameraSelector {
        return mediaCaptureRepository.getCameraSelector()
    }

    fun getCameraProvider(): ProcessCameraProvider {
        return mediaCaptureRepository.getCameraProvider()
    }

    /**
     * Will throw [IllegalStateException] if image capture was not initialized.
     */
    fun getImageCapture(): ImageCapture {
        // A null value here means initCamera has not run, or ran with initPhotoCapture set to
        // false.
        return mediaCaptureRepository.getImageCapture()
            ?: throw IllegalStateException("Image capture was not initialized")
    }

    /**
     * Will throw [IllegalStateException] if video capture was not initialized.
     */
    fun getVideoCapture(): VideoCapture {
        // A null value here means initCamera has not run, or ran with initVideoCapture set to
        // false.
        return mediaCaptureRepository.getVideoCapture()
            ?: throw IllegalStateException("Video capture was not initialized")
    }
}
