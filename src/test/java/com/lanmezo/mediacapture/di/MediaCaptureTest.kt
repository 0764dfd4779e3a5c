/*
 * Tests media capture through the use case built by the dependency graph. The @Before step
 * initialises the app component, injects a fragment and takes the use case from the view model its
 * factory creates. run turns suspend calls into blocking ones by starting them on an unconfined
 * coroutine and pumping the main looper until they finish. Noise JPEGs are written to the cache,
 * and the stored copies are measured by decoding bounds only. The tests check resizing, the weight
 * target and that videos come back byte for byte. A hand-built repository with no camera bound
 * checks that taking a photo gives an error result.
 */
package com.lanmezo.mediacapture.di

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import com.lanmezo.core.initLanmeZoComponent
import com.lanmezo.mediacapture.domain.MediaCaptureUseCase
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaSource
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel
import com.lanmezo.mediacapture.repo.MediaCaptureRepository
import com.lanmezo.mediacapture.repo.converter.VideoConverter
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.repositories.media.MediaRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaCaptureTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var useCase: MediaCaptureUseCase

    @Before
    fun inject() {
        initLanmeZoComponent(context)
        val fragment = MediaCaptureFragment()
        inject(fragment)
        // Taking the use case from the view model means the test covers the injected graph, not an
        // instance built by hand.
        useCase = fragment.viewModelFactory.create(MediaCaptureViewModel::class.java).mediaCaptureUseCase
    }

    /** Runs [block] to its end, letting the main looper (where camera callbacks land) run meanwhile. */
    private fun <T> run(block: suspend () -> T): T {
        @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
        val deferred = GlobalScope.async(Dispatchers.Unconfined) { block() }
        // There is no time limit: the loop polls every 10 ms until the deferred completes.
        while (!deferred.isCompleted) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A failure is rethrown as it is, so a runCatching around run sees the original exception
        // type.
        return deferred.getCompletionExceptionOrNull()?.let { throw it } ?: deferred.getCompleted()
    }

    /** A JPEG of noise, so that its weight depends on the quality. */
    private fun jpeg(width: Int, height: Int) = File(context.cacheDir, "${width}x$height.jpg").apply {
        // A fixed seed gives the same pixels, and so the same file, for a given size on every
        // call.
        val random = Random(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Each pixel gets random colour bytes with the alpha byte forced to fully opaque.
        bitmap.setPixels(IntArray(width * height) { random.nextInt() or 0xFF000000.toInt() }, 0, width, 0, 0, width, height)
        // At quality 100 the noise barely compresses: a 300×200 image comes out above 20,000
        // bytes, as the second test asserts.
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /**
     * inJustDecodeBounds fills outWidth and outHeight from the header without decoding the pixels.
     */
    private fun bounds(file: File) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { options -> file.inputStream().buffered().use { BitmapFactory.decodeStream(it, null, options) } }
        .let { it.outWidth to it.outHeight }

    /**
     * Fails the test with the result's text unless resizeAndSave returns Result.Success, and gives
     * back its value.
     */
    private fun stored(media: Media, maxSize: Int?, targetWeight: Int?) = run { useCase.resizeAndSave(media, maxSize, targetWeight) }
        .let { (it as? Result.Success ?: throw AssertionError(it.toString())).value }

    @Test
    fun capturesExtractsAndStoresThroughTheInjectedViewModel() {
        // the camera is a device: CameraX stops at its missing configuration, the capture use cases at their missing camera
        val cameraError = runCatching { run { useCase.initCamera(true, 1024, true) } }.exceptionOrNull()
        assertTrue(cameraError.toString(), cameraError is IllegalStateException)

        // 2000×1000 photo from a file URI, which extractMedia classifies as a gallery photo.
        val picked = useCase.extractMedia(Uri.fromFile(jpeg(2000, 1000)))
        assertEquals(MediaType.Photo to MediaSource.Gallery, picked.type to picked.source)

        // With a maximum size of 500 and no weight target, the longer side of 2000 becomes 500 and
        // the ratio is kept, giving 500×250.
        val stored = stored(picked, 500, null)
        // the injector's component may outlive this test's application: compare the folder, not the path
        assertEquals("files/media", stored.file.parentFile!!.let { "${it.parentFile!!.name}/${it.name}" })
        // Storing keeps the picked media's type and source.
        assertEquals(picked.type to picked.source, stored.type to stored.source)
        assertEquals(500 to 250, bounds(stored.file))
    }

    @Test
    fun resizeNeverEnlargesMeetsTheWeightAndKeepsVideosAsTheyAre() {
        val photo = jpeg(300, 200)
        // 300×200 is within the 500 bound, so the size is kept. The 20,000-byte target still has
        // to be met by recompressing below the original's weight.
        val light = stored(Media(photo, MediaType.Photo, MediaSource.Camera), 500, 20_000)
        assertEquals(300 to 200, bounds(light.file))
        assertTrue("${photo.length()} -> ${light.file.length()}", photo.length() > 20_000 && light.file.length() <= 20_000)

        // Four bytes are enough, because the video is expected back unchanged even with a target
        // weight of 1 byte.
        val clip = File(context.cacheDir, "clip.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }
        val video = stored(Media(clip, MediaType.Video, MediaSource.Camera), 500, 1)
        assertEquals(clip.readBytes().toList(), video.file.readBytes().toList())
    }

    @Test
    fun aPhotoWithoutABoundCameraIsAnError() {
        // Built directly with the application's folders, outside the injected graph.
        val repository = MediaCaptureRepository(MediaRepository(), context.contentResolver, context, Runnable::run,
            context.cacheDir, context.filesDir, VideoConverter(context))
        // Nothing is bound for image capture, so takePhoto is expected to return Result.Error
        // rather than throw.
        repository.initImageCapture(null)
        assertTrue(run { MediaCaptureUseCase(repository).takePhoto() } is Result.Error)
    }
}
