/*
 * Validates and forwards data-channel traffic between the application and native code. Outbound
 * ack, in-band and out-of-band sends check their arguments and throw on bad input. They return
 * false when the Rtcc connection, user registration or call state checks fail, and otherwise hand
 * a byte array to a Native implementation. Payloads are accepted as String or byte[], converted by
 * payloadToByteArray, then size-checked against MAX_SIZE_DATA_CHANNEL. Inbound traffic arrives
 * through the synchronized handle methods, which wrap it in event objects and post them on the
 * Rtcc bus.
 */
package net.midanex.sdk;

import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.midanex.sdk.event.datachannel.DataChannelAckEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

/**
 * An RTC Cloud module for data channel. This component allows the communication of data with
 * other users and within an active call.
 *
 */
public class DataChannelModule {

    /**
     * Shared logger; each public method checks log.d() before formatting its debug line, so
     * payloadToString only runs when debug logging is on.
     */
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.DATA_CHANNEL);

    /**
     * Shared zero-length result for payload types that payloadToByteArray does not convert.
     */
    @NonNull
    private static final byte[] EMPTY_ARRAY = new byte[0];

    /**
     * Maximum size, in bytes, of a data channel payload.
     */
    public static final int MAX_SIZE_DATA_CHANNEL = 1536;

    /**
     * Supplies the connection status, the user, the current call and the event bus used by the
     * state checks and the handle methods.
     */
    @NonNull
    private final Rtcc rtcc;
    /**
     * Injected through the constructor, so any Native implementation can stand in for Native.JNI.
     */
    @NonNull
    private final Native nativeInterface;

    public DataChannelModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * A String is encoded with String.getBytes(), which uses the platform default charset, and a
     * byte[] is returned as the same array, not a copy. Any other type, null included, yields
     * EMPTY_ARRAY. For example "hi" becomes a 2-byte array, while an Integer becomes length 0.
     */
    @NonNull
    public static byte[] payloadToByteArray(Object payload) {
        if (payload instanceof String) {
            return ((String) payload).getBytes();
        } else if (payload instanceof byte[]) {
            return (byte[]) payload;
        }

        return EMPTY_ARRAY;
    }

    /**
     * Renders a payload for logging: null stays null, a byte[] is decoded with the default
     * charset, and anything else goes through String.valueOf, so a String comes back unchanged.
     */
    public static String payloadToString(Object payload) {
        if (payload == null) {
            return null;
        } else if (payload instanceof byte[]) {
            return new String((byte[]) payload);
        }

        return String.valueOf(payload);
    }

    /**
     * Module JNI facade for module private native calls.
     */
    public interface Native {

        /**
         * Default implementation whose executor is created once and shared by all four methods, so
         * calls reach native code in the order they were queued. Each method returns true once the
         * task is queued, without waiting for or reading the native call's boolean result.
         */
        Native JNI = new Native() {

            // One worker thread keeps native data-channel calls ordered and off the caller's
            // thread. The payload array is captured by reference, so changing it after the call
            // returns can change what is sent.
            private final ExecutorService executorService = Executors.newSingleThreadExecutor();

            @Override
            public boolean send(final byte[] payload, final int id, final String uid) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendOutOfBand(payload, id, uid);
                    }
                });

                return true;
            }

            @Override
            public boolean send(final byte[] payload, final int id, final String[] uids) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendOutOfBandMulti(payload, id, uids);
                    }
                });

                return true;
            }

            @Override
            public boolean ack(final String uid, final int id, final int flag) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelAck(uid, id, flag);
                    }
                });
                return true;
            }

            @Override
            public boolean sendInBand(final byte[] payload) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendInBand(payload);
                    }
                });

                return true;
            }
        };

        /**
         * Arguments arrive already validated by DataChannelModule, and a false return is passed
         * straight back to the module's caller.
         */
        boolean send(byte[] payload, int id, String uid);

        boolean send(byte[] payload, int id, String[] uids);

        boolean ack(String uid, int id, int flag);

        boolean sendInBand(byte[] payload);
    }

    /**
     * Get current {@link Rtcc} it interfaces with.
     *
     * @return the related {@link Rtcc} instance
     */
    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    /**
     * Sends acknowledgment upon the receipt of data sent by peer
     *
     * @param uid  the uid of the peer to acknowledge
     * @param id   Message Identifier
     * @param flag State of the data received from peer
     * @return true on successfully sending acknowledgment
     */
    @CheckResult
    public boolean ack(String uid, int id, @IntRange(from = 0, to = 255) int flag) {
        // Argument errors throw before any state check, while the connection and registration
        // checks only turn ok to false. A false result therefore means nothing reached
        // nativeInterface.
        boolean ok = true;
        if (log.d()) {
            log.d("ack(uid=%s, id=%d, flag=%d)", uid, id, flag);
        }
        if (uid == null) {
            throw RtccExceptions.newNullPointerException("[uid] must not be null");
        } else if (!Input.UID.isValid(uid)) {
            throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid));
        } else if (flag > 255 || flag < 0) {
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.ENGLISH, "[flag] must be in range [0 - 255] but is [%d]", flag));
        } else if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            ok = false;
        } else if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            ok = false;
        }

        if (ok) {
            ok = nativeInterface.ack(uid, id, flag);
        }

        return ok;
    }

    /**
     * Synchronized on this module like the other handle methods, so only one event is posted at a
     * time.
     */
    public synchronized void handleAck(int id, int flag, String uid) {
        rtcc.bus.post(new DataChannelAckEvent(this, id, flag, uid));
    }

    /**
     * Sends in-band data to the participants of the active call
     *
     * @param payload the data to be sent
     * @return true on successfully sending payload
     */
    @CheckResult
    public boolean sendInBand(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload) {
        boolean ok = true;
        if (log.d()) {
            log.d("sendInBand(payload=%s)", payloadToString(payload));
        }

        if (payload == null) {
            throw RtccExceptions.newNullPointerException("[payload] must not be null");
        } else if (!isValidMessageType(payload)) {
            throw RtccExceptions.newIllegalArgumentException("[payload] type must be String or String[]");
        }

        // The size is measured after encoding, so the limit is in bytes, not characters. For
        // example, 1536 ASCII characters pass, but 1000 characters that each encode to two bytes
        // give 2000 and throw.
        byte[] payloadArray = payloadToByteArray(payload);

        if (payloadArray.length > MAX_SIZE_DATA_CHANNEL) {
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, payloadArray.length));
        }

        // Needs a connected Rtcc and an active call; unlike ack and send, it does not check user
        // registration.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            ok = false;
        } else {
            Call call = rtcc.call().get();
            if (!Preconditions.enforceCall(log, rtcc)) {
                ok = false;
            } else if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) {
                ok = false;
            }
        }

        if (ok) {
            ok = nativeInterface.sendInBand(payloadArray);
        }

        return ok;
    }

    /**
     * Inbound in-band payloads carry no id or uid; the array goes into the event as received.
     */
    public synchronized void handleInBand(byte[] payload) {
        rtcc.bus.post(new DataChannelInBandEvent(this, payload));
    }

    /**
     * Sends out-of-band data with a message id to the given user.
     *
     * @param payload the data to be sent
     * @param id      Message Identifier
     * @param uid     the uid of the user to send data to
     * @return true on successfully sending payload to target node
     */
    @CheckResult
    public boolean send(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload, int id, String uid) {
        // Order of checks: payload null and type, encoded size, then uid null and format, each of
        // which throws. Only after these do the connection and registration checks turn the result
        // false.
        boolean ok = true;
        if (log.d()) {
            log.d("send(payload=%s, id=%d, uid=%s)", payloadToString(payload), id, uid);
        }

        if (payload == null) {
            throw RtccExceptions.newNullPointerException("[payload] must not be null");
        } else if (!isValidMessageType(payload)) {
            throw RtccExceptions.newIllegalArgumentException("[payload] type must be String or String[]");
        }

        byte[] payloadArray = payloadToByteArray(payload);

        if (payloadArray.length > MAX_SIZE_DATA_CHANNEL) {
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, payloadArray.length));
        }

        if (uid == null) {
            throw RtccExceptions.newNullPointerException("[uid] must not be null");
        } else if (!Input.UID.isValid(uid)) {
            throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid));
        } else if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            ok = false;
        } else if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            ok = false;
        }

        if (ok) {
            ok = nativeInterface.send(payloadArray, id, uid);
        }

        return ok;
    }

    /**
     * Out-of-band events keep the message id and sender uid so a receiver can reply with ack(uid,
     * id, flag).
     */
    public synchronized void handleOutBand(int id, String uid, byte[] payload) {
        rtcc.bus.post(new DataChannelOutOfBandEvent(this, id, uid, payload));
    }

    @CheckResult
    public boolean send(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload, int id, String... uids) {
        boolean ok = true;
        if (log.d()) {
            log.d("send(payload=%s, id=%d, uids=%s)", payloadToString(payload), id, Arrays.toString(uids));
        }

        if (payload == null) {
            throw RtccExceptions.newNullPointerException("[payload] must not be null");
        } else if (!isValidMessageType(payload)) {
            throw RtccExceptions.newIllegalArgumentException("[payload] type must be String or String[]");
        }

        byte[] payloadArray = payloadToByteArray(payload);

        if (payloadArray.length > MAX_SIZE_DATA_CHANNEL) {
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, payloadArray.length));
        }

        // Rejects null or zero-length varargs before consolidation, so a call such as send(p, 1)
        // with no uids throws here.
        if (Utils.isVarargsNullOrEmpty(uids)) {
            throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty");
        }

        // The consolidated array replaces uids, and a null or empty result throws, so native code
        // never gets an empty recipient list.
        uids = net.midanex.sdk.internal.util.Utils.consolidateUidInput(uids, log);
        if (uids == null || uids.length == 0) {
            throw RtccExceptions.newIllegalArgumentException("[uids] must contain at least one valid uid");
        }

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) {
            ok = false;
        } else if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            ok = false;
        }

        if (ok) {
            ok = nativeInterface.send(payloadArray, id, uids);
        }

        return ok;
    }

    /**
     * Only String and byte[] pass, the two types payloadToByteArray converts. Since null is
     * rejected first, EMPTY_ARRAY is never sent from these paths.
     */
    private static boolean isValidMessageType(Object payload) {
        return payload instanceof String || payload instanceof byte[];
    }

}
