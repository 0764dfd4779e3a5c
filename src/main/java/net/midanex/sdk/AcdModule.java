/*
 * Tracks one ACD request for the RTC SDK. request() replaces it with a fresh one after checking
 * the connection; the engine callbacks handleQueue and handleReady update it and post events on
 * the SDK bus; clear() drops it. Native calls go through the Native interface passed to the
 * constructor, whose JNI instance forwards to the engine. Request fields are volatile, so readers
 * on other threads see the latest values without locking.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

/**
 * The current ACD request: a place in an agents' queue. The engine reports its position, then
 * the agent ready to take it; each is posted (AcdQueueEvent, AcdReadyEvent).
 */
public class AcdModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ACD);

    public interface Native {
        Native JNI = new Native() {
            @Override
            public boolean request(long accountId, long queueId) {
                return Jni.nAcdRequest(accountId, queueId);
            }

            @Override
            public boolean cancel() {
                return Jni.nAcdCancel();
            }
        };

        boolean request(long accountId, long queueId);

        boolean cancel();
    }

    public static final class Request {
        /**
         * -1 marks values the engine has not reported yet.
         */
        private volatile int index = -1, length = -1;
        private volatile boolean isReady, isCancelled;
        @Nullable
        private volatile String uid;

        /** Position in the queue, -1 until the engine gives it */
        public int index() {
            return index;
        }

        public int length() {
            return length;
        }

        public boolean isReady() {
            return isReady;
        }

        public boolean isCancelled() {
            return isCancelled;
        }

        /** The uid of the agent who is ready */
        @Nullable
        public String uid() {
            return uid;
        }

        @NonNull
        @Override
        public String toString() {
            return "Request{index=" + index + ", length=" + length + ", isReady=" + isReady + ", isCancelled=" + isCancelled + ", uid='" + uid + "'}";
        }
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;
    @Nullable
    private volatile Request request;

    public AcdModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    @Nullable
    public Request get() {
        return request;
    }

    /** Queues for an agent of the given account and queue. */
    public boolean request(long accountId, long queueId) {
        log.d("request(%d, %d)", accountId, queueId);
        // Without a CONNECTED SDK nothing is queued and false is returned; otherwise the new
        // request is stored before the native call.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return false;
        request = new Request();
        return nativeInterface.request(accountId, queueId);
    }

    public boolean cancel() {
        log.d("cancel()");
        final Request request = this.request;
        if (request == null || !Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return false;
        // The request is marked cancelled and an AcdQueueEvent is posted before the native cancel,
        // so listeners see the cancellation whatever that call returns.
        request.isCancelled = true;
        rtcc.bus.post(new AcdQueueEvent(request));
        return nativeInterface.cancel();
    }

    public synchronized void handleQueue(int index, int queueLength) {
        Request request = this.request;
        // An engine report that arrives without a prior request() creates a request, so the update
        // is still recorded and posted.
        if (request == null) this.request = request = new Request();
        request.index = index;
        request.length = queueLength;
        rtcc.bus.post(new AcdQueueEvent(request));
    }

    public synchronized void handleReady(String uid) {
        Request request = this.request;
        if (request == null) this.request = request = new Request();
        request.isReady = true;
        request.uid = uid;
        rtcc.bus.post(new AcdReadyEvent(request));
    }

    public void clear() {
        // After clear(), get() returns null until the next request() or engine report.
        request = null;
    }
}
