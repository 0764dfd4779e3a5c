package net.midanex.sdk.internal;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The native engine's codes. Each nested class holds the codes of one kind, and its valueOf(int)
 * gives a code's name for the logs (the code in hex when it has none).
 */
public final class Constants {

    private Constants() {
    }

    @NonNull
    private static String name(Class<?> kind, int code) {
        for (Field field : kind.getFields()) {
            try {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class && field.getInt(null) == code) {
                    return field.getName();
                }
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        return "0x" + Integer.toHexString(code);
    }

    /** Commands of the call, video and share callbacks */
    public static final class Call {
        public static final int CREATED = 24832;
        public static final int ACTIVE = 28928;
        public static final int SIP = 29187;
        public static final int ENDED = 29440;
        public static final int RECORDING = 29952;
        public static final int VIDEO_PROFILE = 37392;
        public static final int VIDEO_START = 37424;
        public static final int VIDEO_STOP = 37440;
        public static final int SHARE_START = 37635;
        public static final int SHARE_STOP = 37636;

        public static String valueOf(int code) {
            return name(Call.class, code);
        }
    }

    /** Call types reported with {@link Call#CREATED} */
    public static final class CallType {
        public static final int CONFERENCE_HOST = 1;
        public static final int CONFERENCE_ATTENDEE = 2;

        public static String valueOf(int code) {
            return name(CallType.class, code);
        }
    }

    /** Controls sent with nSendCallControl(control, value) */
    public static final class CallControl {
        public static final int HANGUP = 0;
        public static final int VIDEO = 1;
        public static final int SHARE = 2;
    }

    /** Commands of the event callback */
    public static final class Event {
        public static final int CONNECTION = 4352;
        public static final int AUTHENTICATION_ERROR = 4608;
        public static final int STATS = 5376;
        public static final int MEDIA_LOG_CHUNK = 5888;

        public static String valueOf(int code) {
            return name(Event.class, code);
        }
    }

    /** Parameters of {@link Event#CONNECTION} */
    public static final class ConnectionStatus {
        public static final int LOST = 4368;
        public static final int BOUND = 4384;
        public static final int RETRY = 4432;
        public static final int RECONNECTING = 4448;
        public static final int SERVICE_ERROR = 4515;
        public static final int VERSION_ERROR = 4516;
        public static final int AUTHENTICATE = 4519;
        public static final int CONNECTED = 4544;
        public static final int CLOSED_BY_SERVER = 4545;

        public static String valueOf(int code) {
            return name(ConnectionStatus.class, code);
        }
    }

    /** Commands of the meeting point callbacks */
    public static final class MeetingPointEvent {
        public static final int CONFIG = 12288;
        public static final int CONTROL = 12304;

        public static String valueOf(int code) {
            return name(MeetingPointEvent.class, code);
        }
    }

    /** Parameters of {@link MeetingPointEvent#CONFIG}: the data is a DataDetails or a DataUrl */
    public static final class MeetingPointConfig {
        public static final int CREATE = 0;
        public static final int DETAILS = 1;
        public static final int URL = 2;
        public static final int UPDATE = 3;
        public static final int DELETE = 4;

        public static String valueOf(int code) {
            return name(MeetingPointConfig.class, code);
        }
    }

    /**
     * Parameters of {@link MeetingPointEvent#CONTROL}: the data is a DataControl. LOCKED,
     * AUTO_ACCEPT and DEFAULT are the lock codes of MeetingPoint.updateLock.
     */
    public static final class MeetingPointControl {
        public static final int HOSTED = 1;
        public static final int JOIN = 2;
        public static final int ACCEPT = 3;
        public static final int DENY = 4;
        public static final int CANCEL = 5;
        public static final int STOPPED = 6;
        public static final int INVITE = 7;
        public static final int LOCKED = 8;
        public static final int AUTO_ACCEPT = 9;
        public static final int DEFAULT = 10;
        public static final int LIST = 11;

        public static String valueOf(int code) {
            return name(MeetingPointControl.class, code);
        }
    }

    /** Actions of the meeting point error callback, in the order of ErrorEvent.Action */
    public static final class MeetingPointAction {
        public static final int UNKNOWN = 0;
        public static final int HOST = 1;
        public static final int JOIN = 2;
        public static final int ACCEPT = 3;
        public static final int DENY = 4;
        public static final int CANCEL = 5;
        public static final int STOP = 6;
        public static final int INVITE = 7;
        public static final int LOCK = 8;
        public static final int LIST = 9;
        public static final int DETAILS = 10;
        public static final int CREATE = 11;
        public static final int UPDATE = 12;
        public static final int DELETE = 13;

        public static String valueOf(int code) {
            return name(MeetingPointAction.class, code);
        }
    }

    /** Direction of a video or share stream */
    public static final class Direction {
        public static final int SEND = 0;
        public static final int RECEIVE = 1;

        public static String valueOf(int code) {
            return name(Direction.class, code);
        }
    }

    /** Status of the user registration callback */
    public static final class RegistrationStatus {
        public static final int UNREGISTERED = 0;
        public static final int REGISTERED = 1;
        public static final int FAILED = 2;

        public static String valueOf(int code) {
            return name(RegistrationStatus.class, code);
        }
    }

    /** Video profiles */
    public static final class Profile {
        public static final int LOW = 0;
        public static final int STANDARD = 1;
        public static final int HIGH = 2;

        public static String valueOf(int code) {
            return name(Profile.class, code);
        }
    }
}
