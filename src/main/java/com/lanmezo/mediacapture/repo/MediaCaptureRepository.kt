/*
 * Drives the CameraX camera and the app's media files behind suspend calls. initCameraProvider,
 * initImageCapture and initVideoCapture must run before getCameraProvider, takePhoto or
 * startRecording, which otherwise throw IllegalStateException. Photos, recordings and gallery
 * copies land as uniquely named temp files in the cache folder, and resizeAndStore then writes a
 * resized JPEG or a plain copy into the storage folder. Capture callbacks resume the waiting
 * coroutine with a result instead of throwing.
 */
package com.lanmezo.mediacapture.repo

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.lifecycle.ProcessCameraProvider
import com.lanmezo.mediacapture.repo.converter.VideoConverter
import com.lanmezo.mediacapture.repo.entities.GalleryMediaFile
import com.lanmezo.mediacapture.repo.entities.MediaFile
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.repositories.media.MediaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The camera (CameraX) and the media files: captures go to [cacheDir], stored media to [storageDir].
 * Camera callbacks run on [executor].
 */
class MediaCaptureRepository(
    private val mediaRepository: MediaRepository,
    private val contentResolver: ContentResolver,
    private val context: Context,
    private val executor: Executor,
    private val cacheDir: File,
    private val storageDir: File,
    private val videoConverter: VideoConverter
) {

    private var cameraProvider: ProcessCameraProvider? = null
    private var imageCapture: ImageCapture? = null
    private var videoCapture: VideoCapture? = null

    val preview: Preview by lazy { Preview.Builder().build() }

    /**
     * Suspends until CameraX hands back the process camera provider, then stores it for
     * getCameraProvider.
     */
    suspend fun initCameraProvider() {
        val future = ProcessCameraProvider.getInstance(context)
        cameraProvider = suspendCancellableCoroutine { continuation ->
            future.addListener({
                // future.get() wraps a failure in an ExecutionException; its cause is rethrown so
                // the caller sees the real error.
                runCatching { future.get() }
                    .onSuccess { continuation.resume(it) }
                    .onFailure { continuation.resumeWithException(it.cause ?: it) }
            }, Runnable::run)
        }
    }

    /**
     * [photoMaxSize] caps the photo's sides, in pixels; null takes the camera's default.
     */
    fun initImageCapture(photoMaxSize: Int?) {
        imageCapture = ImageCapture.Builder().apply {
            photoMaxSize?.let {
                // Bounds the photo to photoMaxSize on both sides, taking the closest lower size
                // when that one is missing; null sets no selector.
                setResolutionSelector(
                    ResolutionSelector.Builder()
                        .setResolutionStrategy(ResolutionStrategy(Size(it, it), ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER))
                        .build()
                )
            }
        }.build()
    }

    fun initVideoCapture() {
        videoCapture = VideoCapture.Builder().build()
    }

    suspend fun takePhoto(): Result<MediaFile, MediaCaptureError> {
        // Each photo gets a new, uniquely named .jpg temp file, created before capture starts.
        val file = newCacheFile("jpg")
        val capture = checkNotNull(imageCapture) { "Image capture was not initialized" }
        // The coroutine waits until CameraX reports the file saved or an error; both resume it
        // with a Result.
        return suspendCancellableCoroutine { continuation ->
            capture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), executor,
                object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                        continuation.resume(Result.Success(MediaFile(file)))
                    }

                    // Capture failures come back as an error result, not as a thrown exception.
                    override fun onError(exception: ImageCaptureException) {
                        continuation.resume(Result.Error(MediaCaptureError(exception.message, exception)))
                    }
                })
        }
    }

    /**
     * Suspends until [stopRecording] ends the recording or it fails.
     */
    suspend fun startRecording(): Result<MediaFile, MediaCaptureError> {
        val file = newCacheFile("mp4")
        val capture = checkNotNull(videoCapture) { "Video capture was not initialized" }
        return suspendCancellableCoroutine { continuation ->
            capture.startRecording(VideoCapture.OutputFileOptions.Builder(file).build(), executor,
                object : VideoCapture.OnVideoSavedCallback {
                    override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                        continuation.resume(Result.Success(MediaFile(file)))
                    }

                    // The error code is dropped; only the message and the cause are kept.
                    override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                        continuation.resume(Result.Error(MediaCaptureError(message, cause)))
                    }
                })
        }
    }

    /**
     * Ends the recording started by startRecording; does nothing before initVideoCapture.
     */
    fun stopRecording() {
        videoCapture?.stopRecording()
    }

    /**
     * Stores the media into the storage folder: an image within [maxSize] pixels and
     * [targetWeight] bytes, anything else (a video) as it is.
     */
    suspend fun resizeAndStore(media: MediaFile, maxSize: Int?, targetWeight: Int?): Result<MediaFile, MediaCaptureError> =
        withContext(Dispatchers.IO) {
            try {
                // The stored file keeps the cached file's name; mkdirs creates the folder if it is
                // missing.
                val target = File(storageDir.apply { mkdirs() }, media.file.name)
                val image = mediaRepository.decodeImage(media.file, maxSize)
                // A null image is taken as not decodable, such as a video, so the file is copied
                // byte for byte, replacing any file of that name.
                if (image == null) {
                    media.file.copyTo(target, overwrite = true)
                } else {
                    mediaRepository.storeJpeg(image, target, targetWeight)
                }
                Result.Success(MediaFile(target))
            } catch (e: Exception) {
                Result.Error(MediaCaptureError(e.message, e))
            }
        }

    /**
     * Copies the gallery item at [uri] into the cache folder.
     */
    fun extractMedia(uri: Uri): GalleryMediaFile {
        // A MIME type starting with "video/" marks a video; an unknown type counts as a photo.
        val isVideo = contentResolver.getType(uri)?.startsWith("video/") == true
        val file = newCacheFile(if (isVideo) "mp4" else "jpg")
        // Throws IllegalStateException when the resolver gives no stream; both streams are closed
        // even if copying fails.
        checkNotNull(contentResolver.openInputStream(uri)) { "Cannot read $uri" }.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return GalleryMediaFile(file, isVideo)
    }

    fun getCameraSelector(): CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    /**
     * Throws IllegalStateException before initCameraProvider has completed.
     */
    fun getCameraProvider(): ProcessCameraProvider =
        checkNotNull(cameraProvider) { "Camera provider was not initialized" }

    fun getImageCapture(): ImageCapture? = imageCapture

    fun getVideoCapture(): VideoCapture? = videoCapture

    /**
     * createTempFile puts a unique part between "media_" and the extension, so one capture does
     * not overwrite another; the folder is made first.
     */
    private fun newCacheFile(extension: String) =
        File.createTempFile("media_", ".$extension", cacheDir.apply { mkdirs() })
}
