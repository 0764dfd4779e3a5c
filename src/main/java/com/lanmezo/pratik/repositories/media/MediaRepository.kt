package com.lanmezo.pratik.repositories.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Image files: decoding within a size and storing as JPEG within a weight.
 */
class MediaRepository {

    /**
     * The image in [file], scaled down so that its longer side is at most [maxSize] pixels (never
     * up); null when the file is not an image.
     */
    fun decodeImage(file: File, maxSize: Int?): Bitmap? {
        val bitmap = BitmapFactory.decodeFile(file.path) ?: return null
        val longerSide = max(bitmap.width, bitmap.height)
        if (maxSize == null || longerSide <= maxSize) return bitmap
        val scale = maxSize.toFloat() / longerSide
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).roundToInt(),
            (bitmap.height * scale).roundToInt(),
            true
        )
    }

    /**
     * Writes [bitmap] as a JPEG into [target], lowering the quality step by step until the file
     * weighs at most [targetWeight] bytes or the lowest quality is reached.
     */
    fun storeJpeg(bitmap: Bitmap, target: File, targetWeight: Int?) {
        var quality = 100
        var bytes: ByteArray
        do {
            bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
            quality -= 10
        } while (targetWeight != null && bytes.size > targetWeight && quality > 0)
        target.writeBytes(bytes)
    }
}
