package net.midanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import net.midanex.sdk.event.call.ProgressivexEvent;
import net.midanex.sdk.event.call.ProgressivexStopEvent;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramesTest {

    private static byte[] jpeg(int width, int height, String orientation) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        File file = File.createTempFile("frame", ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out.toByteArray());
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
        exif.saveAttributes();
        byte[] bytes = Files.readAllBytes(file.toPath());
        file.delete();
        return bytes;
    }

    @Test
    public void jpegIsTurnedByItsOrientationAndPosted() throws Exception {
        Sdk sdk = new Sdk();
        sdk.rtcc.jni_jpegAvailable(jpeg(40, 20, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90)));
        ProgressivexEvent event = sdk.last(ProgressivexEvent.class);
        assertEquals(ProgressivexEvent.SOURCE_JPEG, event.source());
        assertEquals(20, event.bitmap().getWidth());
        assertEquals(40, event.bitmap().getHeight());

        assertEquals(180, Exif.getOrientation(jpeg(4, 4, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180))));
        assertEquals(0, Exif.getOrientation(new byte[]{1, 2, 3}));
    }

    @Test
    public void progressiveFramesComeThroughTheCache() throws Exception {
        Sdk sdk = new Sdk();
        sdk.rtcc.jni_progressivexCB(0);
        assertEquals(ProgressivexEvent.SOURCE_PROGRESSIVEX, sdk.last(ProgressivexEvent.class).source());
        sdk.rtcc.jni_progressivexStop();
        assertNotNull(sdk.last(ProgressivexStopEvent.class));
    }
}
