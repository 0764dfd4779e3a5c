package net.midanex.sdk;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * Stand-in for the device's native YUV-to-JPEG encoder behind {@link YuvImage#compressToJpeg},
 * which Robolectric does not have: it turns the NV21 pixels to RGB and has the Bitmap encode them
 * at the quality asked.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {

    @RealObject
    private YuvImage image;

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] nv21 = image.getYuvData();
        int[] strides = image.getStrides();
        int chroma = strides[0] * image.getHeight();
        int[] argb = new int[rectangle.width() * rectangle.height()];
        int i = 0;
        for (int y = rectangle.top; y < rectangle.bottom; y++) {
            for (int x = rectangle.left; x < rectangle.right; x++) {
                int luma = nv21[y * strides[0] + x] & 0xff;
                int vu = chroma + (y / 2) * strides[1] + (x & ~1);
                int v = (nv21[vu] & 0xff) - 128, u = (nv21[vu + 1] & 0xff) - 128;
                argb[i++] = 0xff000000 | clamp(luma + 1.402 * v) << 16 | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u);
            }
        }
        return Bitmap.createBitmap(argb, rectangle.width(), rectangle.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }
}
