package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/** The engine's statistics. */
public class StatsModule {

    public interface Native {
        Native JNI = new Native() {
            @Override
            public ByteBuffer dump() {
                return Jni.nDumpStats();
            }
        };

        ByteBuffer dump();
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;

    public StatsModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /** The statistics of the current connection and call, or null when the engine has none */
    @Nullable
    public ByteBuffer dump() {
        return nativeInterface.dump();
    }
}
