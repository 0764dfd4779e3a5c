/*
 * Declares the static native entry points into the platform library. They cover connection and
 * registration, call creation and controls, roster and presence, media frame submission and
 * retrieval, encoding settings, audio, statistics and data-channel messaging. Each method has only
 * a Java signature here, with its body in native code; calling one before its implementation is
 * loaded and bound raises UnsatisfiedLinkError. The class holds no Java state, and results come
 * back as primitives, Strings, ByteBuffers or SDK types such as Frame and Call.QualityIndicator.
 */
package net.midanex.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class Jni {

    public static native void nSetLoggerLevel(int logLevel);


    public static native void nRegisterForTests();

    public static native void nBuildStartupLog();

    public static native void nDisconnectEnd();

    public static native int nRegisterJWT(String jwt);

    /**
     * Takes the whole connection configuration as positional arguments, with the Rtcc instance
     * itself first. Many are adjacent booleans or Strings, so the compiler will not catch two
     * swapped arguments of the same type.
     */
    public static native void nConnect(Rtcc sdk, int major, int minor, int mask, boolean usapTurnDisabled, boolean localUdpDisabled, boolean attendeeSslPlugin, boolean advancedAnnotations, String liveTranslationLanguage, String sdkVersion, String hardware, String version, String packageName, String hap, @NonNull String networkType, String networkCarrier, String idToken, int deviceType);

    public static native void nDisconnect();

    public static native boolean nCreateCall(@NonNull String stream);

    public static native boolean nCreateCallSixDigits(@NonNull String stream);

    public static native boolean nCreateCallHost(@NonNull String mpid);

    public static native boolean nCreateCallAttendee(@NonNull String mpid);

    public static native boolean nCreateCallExternal(@NonNull String stream);

    public static native boolean nCreateCallMirroring();

    public static native void nBrutalDisconnect();

    public static native boolean nAcdRequest(long accountId, long queueId);

    public static native boolean nAcdCancel();

    public static native void nSendCallControl(int control, int value);

    public static native void nSendConfControl(int controlId);

    public static native void nSendParticipantControl(int control, int value);

    public static native void nControlMeetingPoint(String mpid, int control, String attendee);

    public static native void nGetMeetingPoint(String mpid);

    public static native void nSetMirrorMode(boolean mirror);

    public static native void nPassiveStreamsOnly(boolean passiveStreams);

    public static native String nGetUid();

    public static native String nGetSid();

    public static native void nSetDisplayName(String name);

    public static native Call.QualityIndicator nGetCallQualityIndicator();

    /**
     * Varargs compile to a String[], which is what the native side receives; calling with no
     * arguments passes a zero-length array, not null.
     */
    public static native boolean nRosterAdd(@NonNull String... entries);

    public static native boolean nRosterRemove(@NonNull String... entries);

    public static native boolean nRosterClear();

    public static native boolean nPresenceGet(@NonNull String... uids);

    public static native boolean nPresenceGetRoster();

    public static native boolean nPresenceSet(int value);

    public static native void nStartRecording(@NonNull String path, int type);

    public static native boolean nSetDeadPartyTimeout(int timeoutSecs);

    public static native boolean nStartTranslation();

    public static native boolean nStopTranslation();

    public static native void nLogHapEventBegin();

    public static native void nLogHapEventError(String error);

    /**
     * Video and share frames can each be sent as a Bitmap, a byte[] or a ByteBuffer. The byte[]
     * forms take a type after the frame, while the ByteBuffer forms take an explicit size.
     */
    public static native boolean nSendVideoBitmap(@NonNull Bitmap bitmap, int w, int h, int timestamp);

    public static native boolean nSendVideoByteArray(@NonNull byte[] frame, int type, int w, int h, int r, int timestamp);

    public static native boolean nSendVideoByteBuffer(@NonNull ByteBuffer frame, int size, int w, int h, int r, int timestamp);

    public static native boolean nSendShareBitmap(@NonNull Bitmap bitmap, int w, int h, int timestamp);

    public static native boolean nSendShareByteArray(@NonNull byte[] frame, int type, int w, int h, int r, int timestamp);

    public static native boolean nSendShareByteBuffer(@NonNull ByteBuffer frame, int size, int w, int h, int r, int timestamp);

    public static native boolean nSetEncodingParameters(int bitrate, int timeout, int fps, int w, int h, int dropVideoBitrate);

    public static native boolean nSetVideoEncodingParameters(int bitrate, int fps, int dropVideoBitrate);

    public static native boolean nSetAudioEncodingParameters(int bitrate, int channels);

    public static native boolean nConvertBGR2RGB(@NonNull Bitmap bitmap);

    /**
     * Each getter is given a FrameCache and returns a Frame built in native code.
     */
    public static native Frame nCallGetVideoFrame(@NonNull FrameCache cache);

    public static native Frame nCallGetShareFrame(@NonNull FrameCache cache);

    public static native Frame nCallGetProgressivexFrame(@NonNull FrameCache cache);

    /**
     * Both dumps return their data as a ByteBuffer produced in native code.
     */
    public static native ByteBuffer nDumpStats();

    public static native ByteBuffer nDumpAnalyticsChunk();

    public static native void nMutePlaying(boolean mute);

    public static native void nMuteRecording(boolean mute);

    public static native void nSetNetworkInfo(@NonNull String connectionType, @NonNull String networkType);

    public static native long nGetNetworkLatency();

    /**
     * Called by DataChannelModule.Native.JNI from its executor thread, which discards these
     * boolean results; the module's callers only learn whether the task was queued.
     */
    public static native boolean nDataChannelSendOutOfBand(@NonNull byte[] payload, int id, @NonNull String uid);

    /**
     * Receives the already consolidated uid array from DataChannelModule as its varargs parameter.
     */
    public static native boolean nDataChannelSendOutOfBandMulti(@NonNull byte[] payload, int id, @NonNull String... uids);

    public static native boolean nDataChannelAck(@NonNull String uid, int id, int flag);

    public static native boolean nDataChannelSendInBand(@NonNull byte[] payload);

    public static native boolean nDCThumbnailSend(@NonNull byte[] payload, int length, int limit, String uid);

    public static native boolean nDCShareSend(@NonNull byte[] payload, int length, int limit, int timestamp, int channel, int border);

    public static native void nDCShareSendStop(int channel);

    public static native void nDCShareDecoderStop();

    public static native void nStartAudio(int frequency, int frameLength, int recDeviceId, int playDeviceId, boolean echoCanceler);

    public static native void nStopAudio();

    public static native String nGetRealtimePlatformName();

    /**
     * Takes a String and returns the native result as a ByteBuffer.
     */
    public static native ByteBuffer nEncrypt(String message);

}
