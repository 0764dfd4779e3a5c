// Stand-in for androidx.camera.core.VideoCapture, the legacy video use case that no served CameraX
// version has (the served camera-core holds only its successor). It has the members the code calls
// and behaves as the legacy class did for a use case bound to no camera, which is all it can be here:
// startRecording reports ERROR_INVALID_CAMERA through the callback, on the callback's executor, and
// stopRecording has nothing to stop.
package androidx.camera.core;

import java.io.File;
import java.util.concurrent.Executor;

public final class VideoCapture {
    public static final int ERROR_INVALID_CAMERA = 5;

    private VideoCapture() {
    }

    public void startRecording(OutputFileOptions outputFileOptions, Executor executor,
            OnVideoSavedCallback callback) {
        executor.execute(() -> callback.onError(ERROR_INVALID_CAMERA,
                "Not bound to a valid Camera [" + this + "]", null));
    }

    public void stopRecording() {
    }

    public static final class Builder {
        public VideoCapture build() {
            return new VideoCapture();
        }
    }

    public static final class OutputFileOptions {
        private final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private OutputFileResults() {
        }
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }
}
