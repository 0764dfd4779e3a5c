package net.midanex.sdk;

import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Frames by id, filled by native code through {@link #put}. It holds at most its number of
 * slots: a new id takes the place of the lowest one when all are in use.
 */
public final class FrameCache {
    private final int slots;
    private final SparseArray<Frame> frames = new SparseArray<>();
    @Nullable
    private Frame lastFrame;

    public FrameCache(int slots) {
        this.slots = slots;
    }

    @Keep
    public synchronized void put(int id, @NonNull Frame frame) {
        if (frames.indexOfKey(id) < 0 && frames.size() >= slots) frames.removeAt(0);
        frames.put(id, frame);
        lastFrame = frame;
    }

    @Nullable
    public synchronized Frame get(int id) {
        return frames.get(id);
    }

    public synchronized void remove(int id) {
        frames.remove(id);
    }

    /** The frame put last, or null */
    @Nullable
    public synchronized Frame lastFrame() {
        return lastFrame;
    }
}
