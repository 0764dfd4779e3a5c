package net.midanex.sdk;

import androidx.annotation.Nullable;

/** Fetches the participants' video frames from the engine into a cache keyed by participant id. */
final class FrameFetcher {
    /** One slot per participant of a full conference */
    private static final int MAX_PARTICIPANTS = 16;

    final FrameCache videoFrameCache = new FrameCache(MAX_PARTICIPANTS);

    @Nullable
    Frame video(int participantId) {
        Jni.nCallGetVideoFrame(videoFrameCache);
        return videoFrameCache.get(participantId);
    }
}
