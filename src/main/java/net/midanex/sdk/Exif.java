package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Reads the EXIF data of JPEGs. */
public final class Exif {

    private Exif() {
    }

    /** The clockwise rotation, in degrees, that the JPEG's EXIF orientation asks for; 0 without one */
    public static int getOrientation(@NonNull byte[] jpeg) {
        try {
            return new ExifInterface(new ByteArrayInputStream(jpeg)).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
