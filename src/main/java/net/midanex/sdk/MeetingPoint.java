/*
 * Keeps the client-side state of one meeting point and turns user actions into numbered control
 * commands. The state covers id, title, location, times, type, lock, URLs, status and role, and
 * commands go through a Native interface whose JNI instance forwards to Jni. Each action method
 * first checks its arguments, then asks Preconditions to require a CONNECTED Rtcc and, for most
 * actions, a HOSTED or CREATED status and a host or attendee role. Any failed check makes the
 * method return without sending anything. DataDetails and DataUrl objects given to handle()
 * overwrite the local fields, while Config subclasses describe a meeting point that is still to be
 * created.
 */
package net.midanex.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.util.Arrays;

import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

@SuppressWarnings({"UnusedReturnValue", "ResultOfMethodCallIgnored", "unused", "BooleanMethodIsAlwaysInverted", "WeakerAccess"})
public class MeetingPoint {

    // The constructor is private, so the only instances are the three nested subclasses made by
    // the static factories, and each subclass fixes its own Type.
    public static class Config {

        public final Type type;
        public final String title;
        public final String location;

        private Config(Type type, String title, String location) {
            this.type = type;
            this.title = title;
            this.location = location;
        }

        public static Adhoc adhoc(String title, String location) {
            return new Adhoc(title, location);
        }

        public static Permanent permanent(String title, String location) {
            return new Permanent(title, location);
        }

        /**
         * The times are copied as given, and nothing here compares start with end.
         */
        public static Scheduled scheduled(String title, String location, int startTime, int endTime) {
            return new Scheduled(title, location, startTime, endTime);
        }

        public static class Adhoc extends Config {

            private Adhoc(String title, String location) {
                super(Type.ADHOC, title, location);
            }

            @NonNull
            @Override
            public String toString() {
                return "Adhoc{" +
                        "type=" + type +
                        ", title='" + title + '\'' +
                        ", location='" + location + '\'' +
                        '}';
            }
        }

        public static class Permanent extends Config {

            private Permanent(String title, String location) {
                super(Type.PERMANENT, title, location);
            }

            @NonNull
            @Override
            public String toString() {
                return "Permanent{" +
                        "type=" + type +
                        ", title='" + title + '\'' +
                        ", location='" + location + '\'' +
                        '}';
            }
        }

        /**
         * Only this subclass carries times, and the MeetingPoint constructor copies them only for
         * it, so adhoc and permanent points keep startTime and endTime at 0.
         */
        public static class Scheduled extends Config {

            public final int startTime;
            public final int endTime;

            private Scheduled(String title, String location, int startTime, int endTime) {
                super(Type.SCHEDULED, title, location);
                this.startTime = startTime;
                this.endTime = endTime;
            }

            @NonNull
            @Override
            public String toString() {
                return "Scheduled{" +
                        "type=" + type +
                        ", title='" + title + '\'' +
                        ", location='" + location + '\'' +
                        ", startTime=" + startTime +
                        ", endTime=" + endTime +
                        '}';
            }
        }
    }

    // Any implementation can be passed to the constructors in place of JNI, and every command from
    // this class goes through it.
    public interface Native {

        Native JNI = new Native() {
            @Override
            public void get(String mpid) {
                Jni.nGetMeetingPoint(mpid);
            }

            @Override
            public void control(String mpid, Control control) {
                // The two-argument form sends null as the attendee, so both overloads reach the
                // same native call with Control.value as the numeric code.
                Jni.nControlMeetingPoint(mpid, control.value, null);
            }

            @Override
            public void control(String mpid, Control control, String attendee) {
                Jni.nControlMeetingPoint(mpid, control.value, attendee);
            }
        };

        void get(String mpid);

        void control(String mpid, Control control);

        void control(String mpid, Control control, String attendee);
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.MEETING_POINT);
    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;

    // This field is public and writable, so callers can change the role that isHost() and
    // isAttendee() report after construction.
    public boolean isHost;
    // Package-private, so code in this package can change it directly; the constructors that take
    // an id start at CREATED instead of CREATING.
    Status status = Status.CREATING;

    private String id;
    private String title;
    private String location;
    private int startTime;
    private int endTime;
    // Type and lock stay UNKNOWN until a Config, handle(DataDetails) or updateLock sets them.
    private Type type = Type.UNKNOWN;
    private Lock lock = Lock.UNKNOWN;
    private String hostUrl;
    private String attendeeUrl;

    // Only the mpid of the DataControl is used, and uid and displayname are ignored. The point
    // starts as an attendee with CREATED status, and type and lock stay UNKNOWN.
    public MeetingPoint(@NonNull Rtcc rtcc, @NonNull Native nativeInterface, @NonNull DataControl dataControl) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.id = dataControl.mpid;
        this.status = Status.CREATED;
    }

    // A point built from a Config is a host with DEFAULT lock, but its status stays CREATING and
    // its id stays null until a handle() call copies an mpid into it.
    public MeetingPoint(@NonNull Rtcc rtcc, @NonNull Native nativeInterface, @NonNull Config config) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.type = config.type;
        this.lock = Lock.DEFAULT;
        this.isHost = true;
        this.title = config.title;
        this.location = config.location;
        if (config instanceof Config.Scheduled) {
            Config.Scheduled scheduledConfig = (Config.Scheduled) config;
            this.startTime = scheduledConfig.startTime;
            this.endTime = scheduledConfig.endTime;
        }
    }

    // Wraps an already known id with the role the caller gives; type and lock stay UNKNOWN until
    // they are updated.
    public MeetingPoint(@NonNull Rtcc rtcc, @NonNull Native nativeInterface, @NonNull String id, boolean isHost) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.id = id;
        this.isHost = isHost;
        this.status = Status.CREATED;
    }

    // Null for a point built from a Config until handle() sets the id.
    @Nullable
    public String id() {
        return id;
    }

    public enum Status {
        CREATING,
        CREATED,
        HOSTED,
        STOPPED
    }

    public enum Type {
        UNKNOWN,
        ADHOC,
        PERMANENT,
        SCHEDULED
    }

    public enum Lock {
        UNKNOWN,
        DEFAULT,
        LOCKED,
        AUTO_ACCEPT
    }

    @Nullable
    public String title() {
        return title;
    }

    @Nullable
    public String location() {
        return location;
    }

    // 0 unless a Scheduled config or a DataDetails has set it.
    public int startTime() {
        return startTime;
    }

    public int endTime() {
        return endTime;
    }

    public boolean isHost() {
        return isHost;
    }

    public boolean isAttendee() {
        return !isHost;
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    @Nullable
    public String urlOfHost() {
        return hostUrl;
    }

    @Nullable
    public String urlOfAttendee() {
        return attendeeUrl;
    }

    @NonNull
    public Type type() {
        return type;
    }

    @NonNull
    public Status status() {
        return status;
    }

    @NonNull
    public Lock lock() {
        return lock;
    }

    // Any status can replace any other, because no transition rule is checked here.
    public void updateStatus(@NonNull Status newStatus) {
        this.status = newStatus;
    }

    // Maps a numeric lock code from Constants to Lock. Any code not listed becomes UNKNOWN rather
    // than throwing.
    public void updateLock(int value) {
        switch (value) {
            case Constants.MeetingPointControl.AUTO_ACCEPT:
                lock = Lock.AUTO_ACCEPT;
                break;
            case Constants.MeetingPointControl.LOCKED:
                lock = Lock.LOCKED;
                break;
            case Constants.MeetingPointControl.DEFAULT:
                lock = Lock.DEFAULT;
                break;
            default:
                lock = Lock.UNKNOWN;
                break;
        }
    }

    // A null uid throws at once, before the connection and status checks, but a uid in the wrong
    // format only logs an error and returns. On success ACCEPT is sent with the uid as the
    // attendee, and no host role is required.
    public void accept(String uid) {
        if (log.d()) log.d("accept(%s)", uid);

        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");

        //valid state: connected
        //valid status: hosted, created
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        //param: uid
        if (!Input.UID.isValid(uid)) {
            log.e("[uid] must be [%s] but is [%s]", Input.UID, uid);
            return;
        }

        nativeInterface.control(id, Control.ACCEPT, uid);
    }


    // Delegates to the call factory with default Parameters, and runs no connection or status
    // checks of its own.
    public void call() {
        rtcc().call().create(this, new Call.Parameters());
    }

    // Only a null argument is rejected here; everything else is left to the call factory.
    public void call(Call.Parameters parameters) {
        if (parameters == null) {
            throw RtccExceptions.newNullPointerException("[parameters] must not be null");
        }
        rtcc().call().create(this, parameters);
    }


    // Sends CANCEL with no attendee, so the JNI layer receives null in that place; cancel(uid)
    // sends the same code with a uid.
    public void cancel() {
        log.d("cancel()");

        //valid state: connected
        //valid status: hosted, created
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        nativeInterface.control(id, Control.CANCEL);
    }

    // Follows the same order as accept: null throws, a bad format logs and returns, and then
    // CANCEL is sent with the uid.
    public void cancel(String uid) {
        if (log.d()) log.d("cancel(%s)", uid);

        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");

        //valid state: connected
        //valid status: hosted, created
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        //param: uid
        if (!Input.UID.isValid(uid)) {
            log.e("[uid] must be [%s] but is [%s]", Input.UID, uid);
            return;
        }

        nativeInterface.control(id, Control.CANCEL, uid);
    }

    // Mirrors accept, but sends DENY for the given uid.
    public void deny(String uid) {
        if (log.d()) log.d("deny(%s)", uid);

        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");

        //valid state: connected
        //valid status: hosted, created
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        //param: uid
        if (!Input.UID.isValid(uid)) {
            log.e("[uid] must be [%s] but is [%s]", Input.UID, uid);
            return;
        }

        nativeInterface.control(id, Control.DENY, uid);

    }

    // This is the only action also allowed in CREATING status, so it works on a host point built
    // from a Config. The role check runs before the status check, so a non-host fails on role
    // whatever its status.
    public void details() {
        log.d("details()");

        //valid state: connected
        //valid status: creating, hosted, created
        //valid host: host only
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointHost(log, this)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.CREATING, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.get(id);
    }

    public void host() {
        log.d("host()");

        //valid state: connected
        //valid status: hosted, created
        //valid host: host only
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointHost(log, this)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.HOST);
    }

    // Null or empty input, as judged by the helper, throws. The uids are then merged by
    // consolidateUidInput, and a null or empty result only logs and returns.
    public void invite(@Size(min = 1) String... uids) {
        if (log.d()) log.d("invite(%s)", Arrays.toString(uids));

        if (Utils.isVarargsNullOrEmpty(uids))
            throw RtccExceptions.newNullPointerException("[uids] must not be null");

        //valid state: connected
        //valid status: hosted, created
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        //params
        String[] resolvedUids = net.midanex.sdk.internal.util.Utils.consolidateUidInput(uids, log);

        if (resolvedUids == null) {
            log.e("[uids] must not be null");
            return;
        } else if (resolvedUids.length == 0) {
            log.e("[uids] must not be empty");
            return;
        }

        // Each uid is sent as its own INVITE command, so three uids make three native calls, and
        // duplicates are not removed here.
        for (String uid : resolvedUids) {
            nativeInterface.control(id, Control.INVITE, uid);
        }
    }

    // The role check requires an attendee, which is the opposite of host-only actions such as host
    // and list.
    public void join() {
        log.d("join()");

        //valid state: connected
        //valid status: hosted, created
        //valid host: attendee only
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointAttendee(log, this)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.JOIN);
    }

    // An invalid hash throws IllegalArgumentException before any state check, unlike uid errors
    // elsewhere, which only log. A valid hash is sent as the attendee argument of JOIN_WITH_HASH.
    public void join(String hash) {
        log.d("join(%s)", hash);

        if (!Input.HASH.isValid(hash)) {
            throw new IllegalArgumentException(String.format("[hash] must be [%s] but is [%s]", Input.HASH, hash));
        }

        //valid state: connected
        //valid status: hosted, created
        //valid host: attendee only
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointAttendee(log, this)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.JOIN_WITH_HASH, hash);
    }

    // Host only; sends LIST with no attendee.
    public void list() {
        log.d("list()");

        //valid state: connected
        //valid status: hosted, created
        //valid host: host only
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointHost(log, this)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.LIST);
    }

    // A null argument is ignored. Otherwise id, title, location, times and type are all replaced,
    // even with nulls from the data, while lock, status, role and URLs are left as they were.
    public void handle(@Nullable DataDetails data) {
        if (data == null) return;
        log.d(data.toString());

        id = data.mpid;
        title = data.title;
        location = data.location;
        startTime = data.startTime;
        endTime = data.endTime;
        type = data.type;
    }

    // Replaces the id and both URLs, and leaves every other field unchanged.
    public void handle(@Nullable DataUrl data) {
        if (data == null) return;
        log.d(data.toString());

        id = data.mpid;
        hostUrl = data.hostUrl;
        attendeeUrl = data.attendeeUrl;
    }

    // A null Lock throws, while UNKNOWN passes every check but matches no case, so nothing is
    // sent. Each of the other three values maps to its own Control.
    public void lock(Lock next) {
        if (log.d()) log.d("lock(%s)", next);

        if (next == null) throw RtccExceptions.newNullPointerException("[lock] must not be null");

        //valid state: connected
        //valid status: hosted, created
        //valid host: host only
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointHost(log, this)) return;
        if (!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        switch (next) {
            case AUTO_ACCEPT:
                nativeInterface.control(id, Control.AUTOACCEPT);
                break;
            case LOCKED:
                nativeInterface.control(id, Control.LOCK);
                break;
            case DEFAULT:
                nativeInterface.control(id, Control.DEFAULT);
                break;
        }
    }

    // Unlike the other actions there is no status check, so STOP can be sent from any status, and
    // the local status is left unchanged.
    public void stop() {
        log.d("stop()");

        //valid state: connected
        //valid host: host only
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceMeetingPointHost(log, this)) return;

        nativeInterface.control(id, Control.STOP);
    }

    // These are the numeric codes sent to the native layer. Declaration order does not follow the
    // values, since JOIN_WITH_HASH is 17 but declared second, so code must use value and never
    // ordinal().
    public enum Control {
        HOST(0),
        JOIN(1),
        JOIN_WITH_HASH(17),
        ACCEPT(2),
        DENY(3),
        CANCEL(4),
        STOP(5),
        INVITE(6),
        LOCK(7),
        AUTOACCEPT(8),
        DEFAULT(9),
        LIST(10);

        public final int value;

        Control(int value) {
            this.value = value;
        }
    }

    // @Keep stops code shrinkers from removing or renaming this class and its constructor, which
    // it needs because only its mpid is read, by the first MeetingPoint constructor.
    @Keep
    public static final class DataControl {
        public final String mpid;
        public final String uid;
        public final String displayname;

        @Keep
        public DataControl(String mpid, String uid, String displayname) {
            this.mpid = mpid;
            this.uid = uid;
            this.displayname = displayname;
        }

        @NonNull
        @Override
        public String toString() {
            return "DataControl{" +
                    "mpid='" + mpid + '\'' +
                    ", uid='" + uid + '\'' +
                    ", displayname='" + displayname + '\'' +
                    '}';
        }
    }

    // Carries the result that handle(DataDetails) copies into a meeting point; the fields other
    // than mpid are package-private.
    @Keep
    public static final class DataDetails {
        public final String mpid;
        final String title;
        final String location;
        final int startTime;
        final int endTime;
        final Type type;

        @Keep
        public DataDetails(String mpid, int type, String title, String location, int startTime, int endTime) {
            this.mpid = mpid;
            this.title = title;
            this.location = location;
            this.startTime = startTime;
            this.endTime = endTime;
            // Native type codes do not match Type ordinals: 1 gives SCHEDULED, 2 gives ADHOC, and
            // 0 or any other code, such as 5, gives PERMANENT, so this path never yields UNKNOWN.
            switch (type) {
                case 1:
                    this.type = Type.SCHEDULED;
                    break;
                case 2:
                    this.type = Type.ADHOC;
                    break;
                case 0:
                default:
                    this.type = Type.PERMANENT;
                    break;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "DataDetails{" +
                    "mpid='" + mpid + '\'' +
                    ", type=" + type +
                    ", title='" + title + '\'' +
                    ", location='" + location + '\'' +
                    ", startTime=" + startTime +
                    ", endTime=" + endTime +
                    '}';
        }
    }

    // Carries the id and the two URLs that handle(DataUrl) copies into a meeting point.
    @Keep
    public static final class DataUrl {
        public final String mpid;
        final String hostUrl;
        final String attendeeUrl;

        @Keep
        public DataUrl(String mpid, String hostUrl, String attendeeUrl) {
            this.mpid = mpid;
            this.hostUrl = hostUrl;
            this.attendeeUrl = attendeeUrl;
        }

        @NonNull
        @Override
        public String toString() {
            // The host URL is labelled urlOfHost, which matches the accessor name rather than the
            // field name.
            return "DataUrl{" +
                    "mpid='" + mpid + '\'' +
                    ", urlOfHost='" + hostUrl + '\'' +
                    ", attendeeUrl='" + attendeeUrl + '\'' +
                    '}';
        }
    }
}
