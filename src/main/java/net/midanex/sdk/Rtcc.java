/*
 * Acts as the SDK's process-wide singleton. init builds one instance, which loads the native
 * library, creates the feature modules and keeps the native logger level in step, and instance()
 * hands that instance out. connect passes the user's settings to native code and moves the status
 * from IDLE to CONNECTING. From then on native code drives the lifecycle through the synchronized
 * jni_ callbacks, which update the status, authenticate, pass events to the modules and post
 * status values and errors on the event bus. Disconnecting records a reason in
 * pendingDisconnectionReason and marks DISCONNECTING; teardownInternal then runs on a worker
 * thread, releases user, call and module state and returns to IDLE. Static helpers serve native
 * code by fetching the HAP document over HTTP and by converting YUV frames to JPEG.
 */
package net.midanex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.analytics.AnalyticsRepository;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.SdkUtilsKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import kotlin.Unit;

import net.midanex.sdk.di.InjectorKt;
import net.midanex.sdk.event.EventBus;
import net.midanex.sdk.event.call.ProgressivexEvent;
import net.midanex.sdk.event.call.ProgressivexStopEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/** SDK entry point */
@Keep
public final class Rtcc {

    /**
     * Target size in bytes for compressYuvToJpeg. The loop lowers quality until the output is
     * below this, but it stops after quality 10, so a larger result can still be returned.
     */
    private static final int MAX_JPEG_SIZE = 1000000;

    /**
     * Volatile so that the double-checked locking in init publishes a fully built instance to
     * other threads. The instance keeps only the application context taken in the constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Rtcc instance = null;
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);

    /**
     * Filled by the injection call at the top of the constructor, and handed to RtccHelper
     * whenever native code reports that analytics are ready.
     */
    @Inject
    AnalyticsRepository analyticsRepository;
    /**
     * Stays null until setupAnalytics is called; jni_onAnalyticsReady passes it on as it is,
     * together with the token below.
     */
    @Nullable
    private String analyticsUploadUrl;
    @Nullable
    private String analyticsUploadToken;
    /**
     * Set by disconnect(Error) or teardown(Error) and read by teardownInternal, which posts it on
     * the bus (or DISCONNECTED when it is null) and then clears it, so a reason is reported for
     * one completed teardown.
     */
    private Error pendingDisconnectionReason;
    /**
     * Counts native RETRY events since the last connect() or CONNECTED event; both reset it to
     * zero.
     */
    private int connectionRetryCount;

    /**
     * Holds the current user, set on connection and cleared on teardown
     *
     * @see #connect(User.Builder, String)
     * @see #connectForTests(User.Builder)
     * @see #disconnect()
     */
    @Nullable
    User user;

    /** The status of the SDK */
    @NonNull
    volatile Status status = Status.IDLE;

    /**
     * Free-form storage for callers; extras() returns this same mutable instance rather than a
     * copy.
     */
    @NonNull
    private final Bundle extras = new Bundle();
    /** JWT used to register with the RTCC backend */
    private String rtccJwt = null;

    /**
     * Random identifier made once per SDK instance and sent with every analytics-ready
     * notification, so all analytics from this instance share it.
     */
    private final UUID analyticsUuid = UUID.randomUUID();

    /** Flag that indicates the test harness for integrated testing has connected */
    boolean isTesting = false;

    /** Permissions required for the SDK to perform its operations properly */
    @NonNull
    public static final Permission[] REQUIRED_PERMISSIONS = {
        Permission.INTERNET,
    };

    /**
     * Copied from BuildConfig when the class loads, and written to the log by the static block
     * together with VERSION_NAME.
     */
    public static int VERSION_CODE = BuildConfig.VERSION_CODE;
    public static String VERSION_NAME = BuildConfig.VERSION_NAME;

    /** The {@link Context} */
    @NonNull
    final Context context;

    /** The native interface */
    @NonNull
    private final Native nativeInterface;

    /** Internal event bus */
    @NonNull
    final EventBus bus;

    /** Roster module */
    @NonNull
    private final RosterModule rosterModule;
    /**
     * Like the other modules, this is built in the constructor only after the native library is
     * loaded, since most modules receive JNI-backed natives.
     */
    @NonNull
    private final PresenceModule presenceModule;
    @NonNull
    private final DataChannelModule dataChannelModule;
    @NonNull
    private final MeetingPointModule meetingPointModule;
    @NonNull
    private final StatsModule statsModule;
    @NonNull
    private final UtilsModule utilsModule;
    @NonNull
    private final AcdModule acdModule;
    /**
     * Its call field is null outside a call, so several callbacks below check it before forwarding
     * to the conference or screenshare modules.
     */
    @NonNull
    private final CallModule callModule;

    /**
     * Constructs a new instance of SDK
     */
    public Rtcc(@NonNull Context context, @NonNull Native nativeInterface, @NonNull EventBus bus) throws RuntimeException {
        // Injection runs first, so analyticsRepository is set before the rest of the constructor
        // runs.
        InjectorKt.getRtccComponent().inject(this);
        // Only the application context is kept, so the singleton outlives no activity passed in by
        // a caller.
        this.context = context.getApplicationContext();
        this.nativeInterface = nativeInterface;
        this.bus = bus;
        // Checks REQUIRED_PERMISSIONS before any native work starts; what happens when a
        // permission is missing is decided by Preconditions.
        Preconditions.enforcePermissions(log, context, "Rtcc", REQUIRED_PERMISSIONS);
        // The library must be loaded before the modules below are created and before
        // setLoggerLevel is called, since those reach JNI methods.
        loadLibrary();
        rosterModule = new RosterModule(this, RosterModule.Native.JNI);
        presenceModule = new PresenceModule(this, PresenceModule.Native.JNI);
        dataChannelModule = new DataChannelModule(this, DataChannelModule.Native.JNI);
        meetingPointModule = new MeetingPointModule(this);
        statsModule = new StatsModule(this, StatsModule.Native.JNI);
        utilsModule = new UtilsModule(UtilsModule.Native.JNI);
        acdModule = new AcdModule(this, AcdModule.Native.JNI);
        callModule = new CallModule(this, CallModule.Native.JNI);
        // Each later level change of the native logger is forwarded to native code through the
        // native interface.
        OldLogger.get(OldLogger.Internal.NATIVE).addListener((OldLogger logger, int level) -> Rtcc.this.nativeInterface.setLoggerLevel(level));
        // The listener only reacts to later changes, so the current level is pushed once here.
        nativeInterface.setLoggerLevel(OldLogger.get(OldLogger.Internal.NATIVE).getLevel());
    }

    /**
     * Copies the width*height luma bytes unchanged, then fills the next width*height/2 bytes with
     * interleaved chroma. For a 4x4 frame, size is 16 and quarter is 4; output bytes 16 to 23
     * alternate input[20+i] and input[16+i] for i from 0 to 3. The input must hold at least
     * size*3/2 bytes and a given output at least as many; a null output is allocated at the
     * input's length.
     */
    private static byte[] YUV420toNV21(byte[] input, byte[] output, int width, int height) {
        if (output == null) output = new byte[input.length];
        int size = width * height;
        int quarter = size / 4;
        int vPosition = size;
        int uPosition = size + quarter;
        System.arraycopy(input, 0, output, 0, size);

        // interleave the two chroma planes into NV21 order
        for(int i = 0; i < quarter; i += 1) {
            output[vPosition++] = input[uPosition + i];
            output[vPosition++] = input[size + i];
        }
        return output;
    }

    /**
     * Compresses repeatedly into the same stream at falling quality, 80, 70 and so on down to 10,
     * so at most eight passes, and stops at the first result smaller than maxSize. Starting
     * currentSize at maxSize forces the first pass. Example: with maxSize 1,000,000, if quality 80
     * gives 1,200,000 bytes and 70 gives 900,000 bytes, the quality 70 bytes are returned.
     */
    private static byte[] compressYuvToJpeg(YuvImage image, int maxSize)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 80;
        int currentSize = maxSize;
        while (quality > 5 && currentSize >= maxSize)
        {
            try
            {
                // Resetting discards the previous, too large attempt, so only the last compression
                // ends up in the result; an IOException here is only logged.
                stream.flush();
                stream.reset();
            } catch (IOException e)
            {
                log.e("[yuvimage] error compressing to jpeg");
            }
            // The whole image area is compressed on every pass.
            image.compressToJpeg(new Rect(0,0, image.getWidth(), image.getHeight()), quality, stream);
            currentSize = stream.size();
            quality -= 10;
        }
        return stream.toByteArray();
    }

    /**
     * Newlines become spaces because '.' in PATTERN_IP does not match line breaks, so a tag spread
     * over several lines would otherwise be missed. Only the first match is used: its address is
     * stored on the current user, when there is one, and returned. Null is returned for empty
     * input, for no match, and when an IllegalStateException is raised inside the block.
     */
    private static String detectIpAddress(String hap) {
        if(!TextUtils.isEmpty(hap)){
            hap = hap.replaceAll("\n", " ");
            final Matcher matcher = PATTERN_IP.matcher(hap);
            if (matcher.find()) {
                try {
                    final String ip = matcher.group(1);
                    final User user = Rtcc.instance().user();
                    if(null != user) {
                        user.ip(ip);
                    }
                    return ip;
                } catch (final IllegalStateException e) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * Starts from HAP_DEFAULT with HAP_PATTERN replaced by the index. A null or empty user value
     * returns that base at once, so the environment rule below is skipped. Otherwise the value,
     * after leading slashes are stripped, is appended to the base.
     */
    @NonNull private static String generateHapFromUserInput(@Nullable String hapFromUser, int index, int environment){
        //if user did not set hap calculate it
        String hapUrl = HAP_DEFAULT.replace(HAP_PATTERN, String.valueOf(index));
        if(TextUtils.isEmpty(hapFromUser)){
            return  hapUrl;
        }

        // With environment 1 the user value is replaced entirely: by HAP_US_PPR if it contains
        // "ppr", otherwise by HAP_US_PROD. For example, index 2, environment 1 and input "/eu"
        // give the base for hap2 followed by "usprod".
        if(1 == environment) { // hap based on environment
            if(hapFromUser.contains("ppr")){
                hapFromUser = HAP_US_PPR;
            }else{
                hapFromUser = HAP_US_PROD;
            }
        }

        // strip leading "/" before appending to the default hap
        hapUrl += hapFromUser.replaceAll("^/+", "");
        // The result is never null; jni_getHap requests it directly.
        return hapUrl;
    }

    /**
     * Initialize the Rtcc SDK with given context.
     * This method is mandatory and must be called before any use of Rtcc object,
     * it's usually called in your {@link android.app.Application#onCreate()}
     *
     * @param context the application context
     */
    public static void init(Context context) {
        // A null context is rejected here rather than failing later inside the constructor.
        if (null == context) {
            throw new NullPointerException("[context] parameter must not be null");
        }
        // Double-checked locking: the outer check skips the lock once an instance exists, and the
        // inner check stops two racing threads from each creating one. Later calls keep the first
        // instance and ignore their context.
        if (null == Rtcc.instance) {
            synchronized (Rtcc.class) {
                // Events posted on this bus are tied to the main looper.
                if (null == Rtcc.instance) Rtcc.instance = new Rtcc(context, Native.JNI, new EventBus(Looper.getMainLooper()));
            }
        }
    }

    /**
     * Gets the singleton instance of Sdk
     *
     * @return the initialized instance
     * @throws AssertionError if {@link #init(Context)} has been not called before
     */
    @NonNull public static Rtcc instance() {
        // Until init has run, this fails with an AssertionError rather than returning null.
        if (null == instance) throw new AssertionError("Rtcc.init(Context) must be called before!");
        return instance;
    }


    /**
     * Called from native code. The NV21 buffer is sized from the stride, so stride 640 and height
     * 480 give 640*480*3/2 = 460800 bytes, while the conversion itself uses width and height. The
     * JPEG is then compressed toward MAX_JPEG_SIZE.
     */
    @Keep
    public static byte[] jni_convertYuvToJpeg(byte[] yuvData, int width, int height, int stride) {
        byte[] nv21 = new byte[stride * height * 3 / 2];
        byte[] nv21l = Rtcc.YUV420toNV21(yuvData, nv21, width, height);
        // No row strides are passed, so YuvImage treats the packed NV21 data as rows of width
        // bytes.
        YuvImage img = new YuvImage(nv21l, ImageFormat.NV21, width, height, null);
        byte[] result = Rtcc.compressYuvToJpeg(img, MAX_JPEG_SIZE);
        return result;
    }

    /**
     * This method is called from native code.
     * It builds the HAP url from {@link User#hap()} and the user environment,
     * then fetches it over HTTP.
     *
     * @param index The HAP index
     * @return The HAP response body or <code>null</code>.
     */
    @Keep
    public static String jni_getHap(int index) {
        // Without a connected user there is no HAP setting, so nothing is fetched and native code
        // receives null.
        final User user = instance().user();
        if (user == null) return null;
        String hap = user.hap();

        hap = generateHapFromUserInput(hap, index, user.environment());

        // get hap from internet
        OkHttpClient okHttpClient = null;
        Request request = null;
        Response response = null;
        String stringResponse = null;
        try {
            Jni.nLogHapEventBegin();
            // Full bodies are logged only when debug logging is on; otherwise only request and
            // response lines are logged.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel((log.d()) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);

            // A new client is built for each HAP request.
            okHttpClient = new OkHttpClient.Builder().addInterceptor(logging).build();
            request = new Request.Builder().url(hap).build();
            // execute() is synchronous, so the calling native thread blocks until a response or an
            // IOException arrives.
            response = okHttpClient.newCall(request).execute();

            // On success the body is read once and closed. detectIpAddress then stores the local
            // address on the user as a side effect, and its return value is not used here.
            if(response.isSuccessful()){
                stringResponse = response.body().string();
                response.body().close();
                detectIpAddress(stringResponse);
                return stringResponse;
            }else{
                // A non-success response is reported to native logging with its code and body, and
                // native code receives null.
                Jni.nLogHapEventError("response code: " + response.code() + "resonse Body: " + response.body().string());
                return null;
            }

        } catch (final IOException e) {
            // I/O failures are reported to both native logging and the local log, then fall
            // through to the null return.
            Jni.nLogHapEventError("an exception occurred " + e.getMessage());
            e.printStackTrace();
            log.e("Error getHap(%s) %s", hap, e.getLocalizedMessage());
        }
        return  null;
    }

    /**
     * Called once analytics have been sent: tears down the SDK with a network error
     * and removes the listener.
     *
     * @return always <code>null</code>
     */
    private Unit onAnalyticsSentTeardown() {
        // The reason is always NETWORK_ERROR, whichever event scheduled this. Clearing the
        // listener afterwards means it fires once per registration.
        teardown(Error.NETWORK_ERROR);
        RtccHelper.INSTANCE.setOnAnalyticsSentListener(null);
        // The listener is a Kotlin function returning Unit, so a null Unit is returned to satisfy
        // that type.
        return null;
    }

    /** The pattern of IP detected from the local HAP */
    private static final Pattern PATTERN_IP = Pattern.compile("<local.+addr=\"(.+?)\".*/>");

    /** Placeholder for the HAP index in {@link #HAP_DEFAULT} */
    private static final String HAP_PATTERN = "{#}";

    /**
     * generateHapFromUserInput swaps HAP_PATTERN in this base for the HAP index, so index 3 gives
     * a host name starting with hap3.
     */
    private static final String HAP_DEFAULT = "https://hap"+HAP_PATTERN+".relay.example/v4/";

    /**
     * This and HAP_US_PROD are used only for environment 1; their leading slash is stripped before
     * they are appended.
     */
    private static final String HAP_US_PPR = "/usppr";
    private static final String HAP_US_PROD = "/usprod";


    /** The maximum number of connection retry */
    private static final int MAX_CONNECTION_RETRY_COUNT = 100;

    /** Log current version and build information */
    static {
        // Runs once when the class is first loaded, before any instance exists, so the build
        // details come ahead of every other SDK log line.
        Logger.INSTANCE.i(String.format("Version:%s, Code:%d, Date:%s, Git:#%s, Mucl:%d, Type:%s", VERSION_NAME, VERSION_CODE, BuildConfig.BUILD_DATE, BuildConfig.GIT_SHA, BuildConfig.VERSION_MUCL, BuildConfig.BUILD_TYPE),null);
    }

    /** Loads the Rtcc library */
    private void loadLibrary() {
        try {
            // A load failure becomes the error built by Utils.throwAbiIncompatibilityError, which
            // is thrown. On success, a background check for missing native libraries runs on
            // AsyncTask's shared executor instead of in the constructor.
            log.i("Loading Rtcc native library [libRtcc.so] for process pid=%d", android.os.Process.myPid());
            System.loadLibrary("Rtcc");
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Utils.detectMissingNativeLibsFromAbi(Rtcc.this.context);
                }
            });
        } catch (final UnsatisfiedLinkError e) {
            throw Utils.throwAbiIncompatibilityError(context, e);
        }
    }

    /**
     * Builds the startup log and registers a callback that tears down
     * the SDK once analytics have been sent
     */
    private void sendErrorReason() {
        // The listener is registered before the native startup log is built, so it is already in
        // place once the native call starts; onAnalyticsSentTeardown then tears down with
        // NETWORK_ERROR.
        RtccHelper.INSTANCE.setOnAnalyticsSentListener(this::onAnalyticsSentTeardown);
        Jni.nBuildStartupLog();
    }

    /**
     * Terminates the connection towards the RTCC backend and destroys all resources
     *
     * @param error the error that triggered the teardown
     */
    private void teardown(@NonNull Error error) {
        // The reason is stored first so that teardownInternal, which runs on another thread, can
        // post it.
        pendingDisconnectionReason = error;
        teardown();
    }

    /**
     * Terminates the connection towards the RTCC backend and destroys all resources
     */
    private synchronized void teardownInternal() {
        // The reason is read before the IDLE check. A teardown that finds the SDK already IDLE
        // returns without posting anything, so two teardowns in a row post one error and one IDLE
        // status.
        final Error error = pendingDisconnectionReason;
        if (status == Status.IDLE) {
            return;
        }
        // Native disconnection is finished first. The user is then unbound and dropped, so user()
        // returns null from here on.
        nativeInterface.disconnectEnd();
        if (user != null) {
            user.onUnbind();
            user = null;
        }
        if (callModule.call != null) {
            callModule.call.end();
        }
        meetingPointModule.teardown();
        acdModule.clear();
        // Listeners receive the recorded reason, or DISCONNECTED when none was recorded, before
        // the IDLE status.
        bus.post((error == null) ? Error.DISCONNECTED : error);
        pendingDisconnectionReason = null;
        // IDLE is set last, so connect() keeps refusing until all the cleanup above has run.
        updateStatus(Status.IDLE);
    }

    /**
     * Updates the SDK status
     */
    private void updateStatus(@NonNull Status status) {
        // Nothing is posted when the status is unchanged, so listeners see each transition once.
        // Entering NETWORK_LOST clears the ACD state; the other statuses need no extra step here.
        if (this.status != status) {
            this.status = status;
            switch (this.status) {
                case IDLE:
                    break;
                case CONNECTING:
                    break;
                case CONNECTED:
                    break;
                case NETWORK_LOST:
                    acdModule.clear();
                    break;
                case DISCONNECTING:
                    break;
            }
            // The new Status value itself is posted on the bus.
            bus.post(status);
        }
    }

    /** Authenticates the credential within RTCC backends */
    public void authenticate() {
        // Called from jni_eventCB on an AUTHENTICATE event while CONNECTING, and it needs a
        // non-null user. In test mode it registers without credentials. Otherwise it uses the JWT
        // from provideRtccJWT; without one it only logs an error and does not register.
        Utils.installId(context);

        final User user = this.user;
        String appId = user.appid();
        final int environment = user.environment();

        // Authenticate user depending on our connection type
        if (this.isTesting) {
            this.nativeInterface.registerForTests();
        } else {
            if (this.rtccJwt != null) {
                this.nativeInterface.registerJWT(this.rtccJwt);
            } else {
                log.e("authenticate() error: rtccJwt is null");
            }
        }
    }

    /** Brutally disconnect the SDK from the RTCC backend */
    public void brutalDisconnect() {
        // Unlike disconnect(), this checks no status, records no reason and changes no status; it
        // only calls the native method.
        log.d("brutalDisconnect()");
        nativeInterface.brutalDisconnect();
    }

    /**
     * Initiates an async connection towards the RTCC backend.
     *
     * @return the fresh user instance, attached to this SDK
     * @throws java.lang.IllegalStateException if SDK is not in {@link Status#IDLE} status
     * @see #disconnect()
     */
    @NonNull
    public <U extends User> U connect(final User.Builder<U, ?> userBuilder, final String idToken) {
        // Clears test mode so that a plain connect after connectForTests does not register for
        // tests.
        this.isTesting = false;
        if (log.d()) log.d("connect(%s)", userBuilder);
        if (userBuilder == null) throw new NullPointerException("[builder] must not be null");
        // Any status other than IDLE, including DISCONNECTING while a teardown is still running,
        // makes connect throw.
        if (!Preconditions.enforceRtccStatus(log, this, Status.IDLE)) throw new IllegalStateException("Cannot connect a user if not " + Status.IDLE.name());

        final U user = User.with(userBuilder);

        // The status becomes CONNECTING before the native connect, so callbacks that arrive during
        // the call already see CONNECTING, which the AUTHENTICATE and LOST handling depend on.
        updateStatus(Status.CONNECTING);
        this.user = user;
        // Resetting the count keeps RETRY events from an earlier session from counting toward
        // MAX_CONNECTION_RETRY_COUNT.
        connectionRetryCount = 0;
        String networkType = Utils.networkType(context).value;
        String networkCarrier = Utils.networkCarrier(context);
        int deviceType = Utils.findDeviceType(context);
        log.i("updateNetworkInfo(type:%s, carrier:%s)", networkType, networkCarrier);
        // The static singleton, not this, is passed as the callback target. The id token may be
        // null, as connectForTests passes.
        nativeInterface.connect(instance,
            6,
            0,
            0,
            this.user.usapTurnDisabled(),
            this.user.localUdpDisabled(),
            this.user.attendeeSslPlugin(),
            this.user.advancedAnnotations(),
            this.user.liveTranslationLanguage(),
            String.valueOf(SdkUtilsKt.sdkVersion()),
            Utils.hardware(context),
            net.midanex.sdk.util.Utils.version(context),
            net.midanex.sdk.util.Utils.packageName(context),
            this.user.hap(),
            networkType,
            networkCarrier,
            idToken,
            deviceType
        );
        return user;
    }

    /**
     * Initiates an async connection towards the RTCC backend without id token,
     * and registers for tests once connected.
     *
     * @return the fresh user instance, attached to this SDK
     * @throws java.lang.IllegalStateException if SDK is not in {@link Status#IDLE} status
     * @see #disconnect()
     */
    @NonNull
    public synchronized <U extends User> U connectForTests(final User.Builder<U, ?> userBuilder) {
        // isTesting is set only after connect(), which resets it to false. authenticate() runs
        // later, from a native callback that waits for this lock, so it sees the test flag.
        final U user = connect(userBuilder, null);
        this.isTesting = true;
        return user;
    }

    /**
     * Initiates an async disconnection towards the RTCC backend.
     *
     * @see #connect(User.Builder, String)
     * @see #connectForTests(User.Builder)
     */
    public void disconnect() {
        log.d("disconnect()");
        // When IDLE, the method returns without changing anything.
        if (!Preconditions.enforceRtccStatus(log, this, Status.CONNECTING, Status.CONNECTED, Status.NETWORK_LOST, Status.DISCONNECTING)) return;

        switch (status) {
            case CONNECTING:
                // While connecting, a user already attached to an Rtcc goes through native
                // disconnection, and its teardown waits for a LOST event. Otherwise the teardown
                // runs locally at once.
                if (user.rtcc() != null) {
                    disconnect(Error.DISCONNECTED);
                } else {
                    teardown(Error.DISCONNECTED);
                }
                break;
            case CONNECTED:
                // When enforceNoCall fails during a call, nothing is done.
                if (!Preconditions.enforceNoCall(log, this)) return;
                disconnect(Error.DISCONNECTED);
                break;
            case NETWORK_LOST:
                // Here the check's result is ignored, so the SDK disconnects even during a call,
                // and teardown starts at once instead of waiting for a native LOST event.
                Preconditions.enforceNoCall(log, this);
                disconnect(Error.DISCONNECTED);
                teardown(Error.DISCONNECTED);
                break;
            case DISCONNECTING:
                // A second disconnect while DISCONNECTING forces local teardown without waiting
                // for native code.
                teardown(Error.DISCONNECTED);
                break;
        }
    }

    @Keep
    public synchronized void jni_acdQueueCB(int index, int queueLength) {
        log.d("acdPositionCB(index=%d, length=%d)", index, queueLength);
        acdModule.handleQueue(index, queueLength);
    }

    @Keep
    public synchronized void jni_acdReadyCB(String uid) {
        log.d("acdReadyCB(uid=%s)", uid);
        acdModule.handleReady(uid);
    }

    @Keep
    public synchronized void jni_audioCB(boolean start) {
        log.d("audioCB(start=%b)", start);
        if (Preconditions.enforceCall(log, callModule.call)) callModule.handleAudio(start);
    }

    @Keep
    public synchronized void jni_audioFrameLengthCB(int frameLength) {
        log.d("audioFrameLengthCB(frameLength=%d)", frameLength);
        callModule.handleAudioFrameLength(frameLength);
    }

    @Keep
    public synchronized void jni_audioFrequencyCB(int frequency) {
        log.d("audioFrequencyCB(frequency=%d)", frequency);
        callModule.handleAudioFrequency(frequency);
    }

    @Keep
    public synchronized void jni_callCB(int cmd, int callId, int param, String uid) {
        // Every known command goes to callModule; the cases differ only in logging, and CREATED
        // shows param as a call type. Unknown commands are logged and dropped.
        switch (cmd) {
            case Constants.Call.ACTIVE:
            case Constants.Call.ENDED: {
                log.d("callCB(cmd=%s, callId=%d, param=%x, string=%s)", Constants.Call.valueOf(cmd), callId, param, uid);
                callModule.handle(cmd, callId, param, uid);
                break;
            }
            case Constants.Call.CREATED: {
                log.d("callCB(cmd=%s, callId=%d, param=%s, string=%s)", Constants.Call.valueOf(cmd), callId, Constants.CallType.valueOf(param), uid);
                callModule.handle(cmd, callId, param, uid);
                break;
            }
            case Constants.Call.SIP:
            case Constants.Call.RECORDING: {
                callModule.handle(cmd, callId, param, uid);
                break;
            }
            default: {
                log.w("callCB(cmd=%x, callId=%d, param=%x, string=%s) Unknown cmd", cmd, callId, param, uid);
                break;
            }
        }
    }

    @Keep
    public synchronized void jni_dataChannelAckCB(int id, int flag, String uid) {
        if (log.d()) log.d("dataChannelAckCB(id=%d, flag=%d, uid=%s)", id, flag, uid);
        dataChannelModule.handleAck(id, flag, uid);
    }

    @Keep
    public synchronized void jni_dataChannelCB(int id, String uid, byte[] payload) {
        // The debug check avoids building the payload text when the message would be discarded
        // anyway.
        if (log.d()) log.d("dataChannelCB(id=%d, uid=%s, payload=%s)", id, uid, DataChannelModule.payloadToString(payload));
        dataChannelModule.handleOutBand(id, uid, payload);
    }

    @Keep
    public synchronized void jni_dataChannelInBandCB(byte[] payload) {
        if (log.d()) log.d("dataChannelInbandCB(payload=%s)", DataChannelModule.payloadToString(payload));
        dataChannelModule.handleInBand(payload);
    }

    @Keep
    public synchronized void jni_eventCB(int cmd, int param, String string) {
        // STATS and MEDIA_LOG_CHUNK are only logged; CONNECTION events drive the status machine
        // below, and AUTHENTICATION_ERROR ends the session.
        switch (cmd) {
            case Constants.Event.STATS: {
                log.d("eventCB(cmd=%s, param=%x, string=%s) status=%s", Constants.Event.valueOf(cmd), param, string, status);
                break;
            }
            case Constants.Event.MEDIA_LOG_CHUNK:
                Logger.INSTANCE.d("MEDIALOGCHUNKAVAILABLE: " + string);
                break;
            case Constants.Event.CONNECTION: {
                log.d("eventCB(cmd=%s, param=%s, string=%s) status=%s", Constants.Event.valueOf(cmd), Constants.ConnectionStatus.valueOf(param), string, status);
                switch (param) {
                    case Constants.ConnectionStatus.CONNECTED: {
                        // A late CONNECTED event during disconnection is ignored, so the status
                        // does not fall back to CONNECTED.
                        if (status == Status.DISCONNECTING) return;
                        // A successful connection restarts the RETRY budget.
                        connectionRetryCount = 0;
                        if (status != Status.CONNECTED) updateStatus(Status.CONNECTED);
                        if (user != null) {
                            // A non-empty string from native code overrides the display name;
                            // otherwise the user recomputes its own.
                            if (!TextUtils.isEmpty(string)) {
                                log.i("Overriding display name: " + string);
                                user.displayName(string);
                            } else {
                                user.updateDisplayName();
                            }
                        }
                        break;
                    }
                    case Constants.ConnectionStatus.LOST: {
                        // While connecting, the attempt fails with NETWORK_ERROR. While connected,
                        // only the status changes to NETWORK_LOST and the session is kept. While
                        // disconnecting, teardown runs and posts the recorded reason. In IDLE or
                        // NETWORK_LOST nothing happens.
                        switch (status) {
                            case CONNECTING:
                                teardown(Error.NETWORK_ERROR);
                                break;
                            case CONNECTED:
                                updateStatus(Status.NETWORK_LOST);
                                break;
                            case DISCONNECTING:
                                teardown();
                                break;
                        }
                        break;
                    }
                    case Constants.ConnectionStatus.BOUND: {
                        // Binding requires a user to be present, which connect provides.
                        user.onBind(this);
                        break;
                    }
                    case Constants.ConnectionStatus.AUTHENTICATE: {
                        // Authentication is started only while connecting; the same event in any
                        // other status is ignored.
                        if (status == Status.CONNECTING) authenticate();
                        break;
                    }
                    case Constants.ConnectionStatus.RETRY: {
                        // The post-increment compares the old value. After a reset, RETRY events 1
                        // to 101 only log. The 102nd, whose old value is 101, and every one after
                        // it call sendErrorReason, until CONNECTED or a new connect resets the
                        // count.
                        if (connectionRetryCount++ > MAX_CONNECTION_RETRY_COUNT) {
                            log.i("Maximum connection retry count reached, disconnecting to preserve battery.");
                            sendErrorReason();
                        } else {
                            log.i("Connection retry count = " + connectionRetryCount);
                        }
                        break;
                    }
                    case Constants.ConnectionStatus.RECONNECTING: {
                        break;
                    }
                    case Constants.ConnectionStatus.SERVICE_ERROR:
                    case Constants.ConnectionStatus.VERSION_ERROR: {
                        // Service and version errors lead to the same delayed NETWORK_ERROR
                        // teardown as too many retries.
                        sendErrorReason();
                        break;
                    }
                    case Constants.ConnectionStatus.CLOSED_BY_SERVER: {
                        // A server close goes through native disconnection with NETWORK_ERROR
                        // recorded; teardown follows when a LOST event arrives while
                        // DISCONNECTING.
                        disconnect(Error.NETWORK_ERROR);
                        break;
                    }
                    default: {
                        log.w("eventCB(cmd=%s, param=%x, string=%s) status=%s Unknown param", Constants.Event.valueOf(cmd), param, string, status);
                    }
                }
                break;
            }
            case Constants.Event.AUTHENTICATION_ERROR: {
                log.d("eventCB(cmd=%s, param=%x, string=%s) error=%s", Constants.Event.valueOf(cmd), param, string, Error.BAD_CREDENTIALS.name(), status);
                // BAD_CREDENTIALS is recorded and native disconnection requested, then teardown
                // starts at once and posts that reason. A later teardown returns early once the
                // first has reached IDLE.
                disconnect(Error.BAD_CREDENTIALS);
                teardown();
                break;
            }
            default: {
                log.w("eventCB(cmd=%x, param=%x, string=%s) status=%s Unknown cmd", cmd, param, string, status);
            }
        }
    }

    @Keep
    public synchronized void jni_floorCB(int[] ids) {
        if (log.d()) log.d("floorCB(%s)", Arrays.toString(ids));
        // Floor updates are applied only during a call.
        if (callModule.call != null) callModule.call.conferenceModule.handleFloor(ids);
    }

    @Keep
    public synchronized void jni_jpegAvailable(byte[] jpeg) {
        // Exif orientations of 90, 180 or 270 degrees rotate the decoded image; any other value
        // keeps it as decoded.
        Bitmap src = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int orientationDegree = Exif.getOrientation(jpeg);
        Bitmap bitmap;
        if(orientationDegree == 90 ||
                orientationDegree == 180
                || orientationDegree==270){
            Matrix m = new Matrix();
            m.postRotate(orientationDegree);
            src = Bitmap.createScaledBitmap(src, src.getWidth(), src.getHeight(), true);
            bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        } else{
            bitmap = src;
        }

        // A JPEG that fails to decode posts nothing.
        if (bitmap != null) {
            if (this.callModule.call != null) {
                // When a call exists, screenshare is marked as receiving before the frame is
                // posted with SOURCE_JPEG.
                this.callModule.call.screenshareModule.updateReceivingStatus(true);
            }
            this.bus.post(new ProgressivexEvent(bitmap, ProgressivexEvent.SOURCE_JPEG));
        }
    }

    @Keep
    public synchronized void jni_meetingpointCB(int cmd, int param, Object data) {
        switch (cmd) {
            case Constants.MeetingPointEvent.CONFIG: {
                log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointConfig.valueOf(param), String.valueOf(data));
                meetingPointModule.handleConfig(param, data);
                break;
            }
            case Constants.MeetingPointEvent.CONTROL: {
                log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointControl.valueOf(param), String.valueOf(data));
                meetingPointModule.handleControl(param, data);
                break;
            }
            default: {
                log.w("meetingpointCB(cmd=%x, param=%x, data=%s) Unknown cmd", cmd, param, String.valueOf(data));
            }
        }
    }

    @Keep
    public synchronized void jni_meetingpointErrorCB(int cmd, int action, String mpid, @Nullable String message) {
        switch (cmd) {
            case Constants.MeetingPointEvent.CONFIG: {
                log.d("meetingpointErrorCB(cmd=%s, action=%s, mpid=%s, message=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointAction.valueOf(action), mpid, message);
                break;
            }
            case Constants.MeetingPointEvent.CONTROL: {
                log.d("meetingpointErrorCB(cmd=%s, action=%s, mpid=%s, message=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointAction.valueOf(action), mpid, message);
                break;
            }
            default: {
                log.w("meetingpointErrorCB(cmd=%x, action=%x, mpid=%s, message=%s) Unknown cmd", cmd, action, mpid, message);
            }
        }
        meetingPointModule.handleError(cmd, action, mpid, message);
    }

    @Keep
    public synchronized void jni_onAnalyticsReady(int state) {
        // Passes the current upload address and token, which are null when setupAnalytics has not
        // been called.
        RtccHelper.INSTANCE.onAnalyticsReady(analyticsRepository, analyticsUploadUrl, analyticsUploadToken, analyticsUuid, state);
    }

    @Keep
    public synchronized void jni_participantCB(int id, boolean mute, boolean deafen, boolean video, boolean speaking, boolean raisedHand, boolean lockSpeaker) {
        if (log.d()) log.d("participantCB(id=%d, isDeafened=%b, isMuted=%b, isAdmin=%b, isSendingVideo=%b, isTalking=%b, isLocked=%b", id, mute, deafen, video, speaking, raisedHand, lockSpeaker);
        if (callModule.call != null) callModule.call.conferenceModule.handleParticipant(id, mute, deafen, video, speaking, raisedHand, lockSpeaker);
    }

    @Keep
    public synchronized void jni_participantsCB(int myselfParticipantId, @Nullable Participant[] list) {
        if (log.d()) log.d("participantsCB(userId=%d, participants=%s)", myselfParticipantId, Arrays.toString(list));
        if (callModule.call != null) callModule.call.conferenceModule.handleParticipants(myselfParticipantId, list);
    }

    @Keep
    public synchronized void jni_presenceCB(int index, int value, int length, String uid, boolean isRoster) {
        log.d("presenceCB(index=%d, value=%d, length=%d, uid=%s, isRoster=%b)", index, value, length, uid, isRoster);
        // A null uid is logged and dropped before it reaches the presence module.
        if (uid == null) {
            log.d("[uid] must not be null");
            return;
        }
        presenceModule.handlePresence(index, value, length, uid, isRoster);
    }

    @Keep
    public synchronized void jni_progressivexCB(int size) {
        // A one-frame cache is filled by native code, and only its last frame, if there is one, is
        // posted.
        final FrameCache frameCache = new FrameCache(1);
        Jni.nCallGetProgressivexFrame(frameCache);
        final Frame frame = frameCache.lastFrame();
        if (frame != null) bus.post(new ProgressivexEvent(frame.bitmap, ProgressivexEvent.SOURCE_PROGRESSIVEX));
    }

    @Keep
    public synchronized void jni_progressivexStop() {
        bus.post(new ProgressivexStopEvent());
    }

    @Keep
    public synchronized void jni_rosterCB(int delta, int size) {
        log.d("rosterCB(delta=%d, rosterLength=%d)", delta, size);
        // Roster changes are handled by the presence module.
        presenceModule.handleRoster(delta, size);
    }

    @Keep
    public synchronized void jni_shareCB(int cmd, int direction) {
        switch (cmd) {
            case Constants.Call.SHARE_START:
            case Constants.Call.SHARE_STOP: {
                log.d("shareCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(direction));
                callModule.handleShareStartStop(cmd, direction);
                break;
            }
            default: {
                log.w("shareCB(cmd=%x, param=%x) Unknown cmd", cmd, direction);
                break;
            }
        }
    }

    @Keep
    public synchronized void jni_userRegistrationCB(int status, int rosterLength) {
        log.d("userRegistrationCB(status=%s, length=%d)", Constants.RegistrationStatus.valueOf(status), rosterLength);
        // Needs a user, which connect sets before any registration event.
        user.handleRegistration(status, rosterLength);
    }

    @Keep
    public synchronized void jni_videoCB(int cmd, int param) {
        // A profile change logs param as a profile, start and stop log it as a direction, and
        // unknown commands are logged and dropped.
        switch (cmd) {
            case Constants.Call.VIDEO_PROFILE: {
                log.d("videoCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Profile.valueOf(param));
                callModule.handleVideoProfile(param);
                break;
            }
            case Constants.Call.VIDEO_START:
            case Constants.Call.VIDEO_STOP: {
                log.d("videoCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(param));
                callModule.handleVideoStartStop(cmd, param);
                break;
            }
            default: {
                log.w("videoCB(cmd=%x, param=%x) Unknown cmd", cmd, param);
                break;
            }
        }
    }

    /**
     * Called from native code to get the local IP
     *
     * @return the local IP
     */
    @Keep
    public static String jni_getLocalIp() {
        // Native code asks for the address here, and Utils does the lookup with this class's
        // logger.
        return Utils.getLocalIp(log);
    }

    /**
     * Sets the address and token used to upload analytics.
     *
     * @param analyticsUrl the address to upload analytics to
     * @param analyticsToken Access token for the upload
     */
    public void setupAnalytics(@NonNull final URL analyticsUrl, @NonNull String analyticsToken) {
        // The values are only stored; they reach RtccHelper on the next jni_onAnalyticsReady, so
        // they must be set before that callback to be used.
        this.analyticsUploadUrl = analyticsUrl.toString();
        this.analyticsUploadToken = analyticsToken;
    }

    /** Terminates the connection towards the RTCC backend and destroys all resources */
    private void teardown() {
        // The status becomes DISCONNECTING on the calling thread, then the cleanup runs on a new
        // thread. Because teardownInternal is synchronized, it waits for any running native
        // callback before releasing state.
        updateStatus(Status.DISCONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Rtcc.this.teardownInternal();
            }
        }).start();
    }

    private void disconnect(Error error) {
        // The reason is recorded and native disconnection requested. Local teardown happens later,
        // on a LOST event received while DISCONNECTING, or through a direct teardown call.
        pendingDisconnectionReason = error;
        updateStatus(Status.DISCONNECTING);
        nativeInterface.disconnect();
    }

    @Keep
    public static String jni_getLocalIpPlaceholderUnused() {
        return null;
    }

    @NonNull
    public AcdModule acd() {
        return acdModule;
    }

    @NonNull
    public EventBus bus() {
        return bus;
    }

    @NonNull
    public CallModule call() {
        return callModule;
    }

    @NonNull
    public Context context() {
        return context;
    }

    @NonNull
    public DataChannelModule dataChannel() {
        return dataChannelModule;
    }

    @NonNull
    public Bundle extras() {
        return extras;
    }

    @NonNull
    public MeetingPointModule meetingPoint() {
        return meetingPointModule;
    }

    @NonNull
    public PresenceModule presence() {
        return presenceModule;
    }

    /**
     * The token is read by authenticate when native code asks for authentication during connect,
     * so it must be set before then. Teardown does not clear it, so it stays set for later
     * connections.
     */
    public void provideRtccJWT(String rtccJwt) {
        this.rtccJwt = rtccJwt;
    }

    @NonNull
    public RosterModule roster() {
        return rosterModule;
    }

    @NonNull
    public StatsModule stats() {
        return statsModule;
    }

    @NonNull
    public Status status() {
        return status;
    }

    /**
     * Null before the first connect and again once teardown has run.
     */
    @Nullable
    public User user() {
        return user;
    }

    @NonNull
    public UtilsModule utils() {
        return utilsModule;
    }

    /** Reasons for a disconnection */
    public enum Error {
        /** Network error */
        NETWORK_ERROR("Could not connect to server"),
        /** Wrong credentials */
        BAD_CREDENTIALS("Wrong credentials"),
        /** Network lost */
        NETWORK_LOST("Device lost network connection"),
        /** Manual disconnection */
        DISCONNECTED("Manual disconnection");
        /** The description of error */
        @NonNull public final String description;
        Error(String description) {
            this.description = description;
        }
    }

    /** SDK connection status */
    public enum Status {
        /** The SDK is idle */
        IDLE,
        /** The SDK is connecting */
        CONNECTING,
        /** The SDK is connected */
        CONNECTED,
        /** The SDK lost network */
        NETWORK_LOST,
        /** The SDK is disconnecting */
        DISCONNECTING,
    }

    /** Holds native interface implementation */
    public interface Native {

        /**
         * Each method forwards its arguments unchanged to the matching static Jni method.
         */
        Native JNI = new Native() {

            @Override public void connect(Rtcc sdk, int major, int minor, int mask, boolean usapTurnDisabled, boolean localUdpDisabled, boolean attendeeSslPlugin, boolean advancedAnnotations, String liveTranslationLanguage, String sdkVersion, String hardware, String version, String packageName, String hap, @NonNull String networkType, String networkCarrier, String idToken, int deviceType) {
                Jni.nConnect(sdk, major, minor, mask, usapTurnDisabled, localUdpDisabled, attendeeSslPlugin, advancedAnnotations, liveTranslationLanguage, sdkVersion, hardware, version, packageName, hap, networkType, networkCarrier, idToken, deviceType);
            }

            @Override public void brutalDisconnect() {
                Jni.nBrutalDisconnect();
            }

            @Override public void disconnect() {
                Jni.nDisconnect();
            }

            @Override public void disconnectEnd() {
                Jni.nDisconnectEnd();
            }

            // The native result is returned, but authenticate does not use it.
            @Override public int registerJWT(String jwt) {
                return Jni.nRegisterJWT(jwt);
            }


            // Called once by the constructor and again on each native logger level change.
            @Override public void setLoggerLevel(int level) {
                Jni.nSetLoggerLevel(level);
            }

            @Override public void registerForTests() {
                Jni.nRegisterForTests();
            }
        };

        /** Establishes a connection towards the RTCC backend */
        void connect(Rtcc sdk, int major, int minor, int mask, boolean usapTurnDisabled, boolean localUdpDisabled, boolean attendeeSslPlugin, boolean advancedAnnotations, String liveTranslationLanguage, String sdkVersion, String hardware, String version, String packageName, String hap, @NonNull String networkType, String networkCarrier, String idToken, int deviceType);

        /** Brutally disconnect from the RTCC backend */
        void brutalDisconnect();

        /** Disconnects from the RTCC backend */
        void disconnect();

        /** Ends the disconnection on the native side */
        void disconnectEnd();

        /**
         * Registers with the given JWT
         *
         * @param jwt the JWT
         */
        int registerJWT(String jwt);

        /** Sets the {@link OldLogger} level to the native code */
        void setLoggerLevel(int loggerLevel);

        /** Registers on Native for tests */
        void registerForTests();
    }

}
