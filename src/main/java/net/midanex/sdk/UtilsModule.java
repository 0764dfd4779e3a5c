/*
 * Puts the engine's encryption behind the Native interface, so the constructor can take any
 * implementation; JNI forwards to Jni.nEncrypt, and encrypt passes the message through and returns
 * whatever buffer comes back.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/** The engine's helpers. */
public class UtilsModule {

    public interface Native {
        Native JNI = new Native() {
            @Override
            public ByteBuffer encrypt(@NonNull String message) {
                return Jni.nEncrypt(message);
            }
        };

        ByteBuffer encrypt(@NonNull String message);
    }

    @NonNull
    private final Native nativeInterface;

    public UtilsModule(@NonNull Native nativeInterface) {
        this.nativeInterface = nativeInterface;
    }

    /** The message encrypted by the engine */
    @Nullable
    public ByteBuffer encrypt(@NonNull String message) {
        return nativeInterface.encrypt(message);
    }
}
