/*
 * Holds a user's fixed connection options, copied once from a fluent Builder, together with state
 * the SDK changes while connected: display name, local ip, registration status and the bound Rtcc.
 * Subclasses extend Builder with their own self type, so chained setters keep returning the
 * subclass builder, and override build() to make their own user. onBind stores the Rtcc. onUnbind
 * clears it and resets the status. handleRegistration turns native codes into a Status and posts a
 * RegistrationEvent only while bound. The changing fields are volatile, so a write on one thread
 * is seen by reads on another.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.util.OldLogger;

/**
 * The user connected to the SDK: its connection options, its display name and its registration.
 * It is bound to the SDK while connected.
 *
 * @see Rtcc#connect(Builder, String)
 */
public class User {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);

    public enum Status {
        UNREGISTERED,
        REGISTERED,
        FAILED
    }

    /** The options of a user; subclasses of User extend it with their own. */
    public static class Builder<U extends User, B extends Builder<U, B>> {
        /**
         * Package-private so the User constructor reads them directly; options never set stay
         * null, 0 or false.
         */
        String hap;
        int environment;
        String appid;
        String displayName;
        boolean usapTurnDisabled, localUdpDisabled, attendeeSslPlugin, advancedAnnotations;
        String liveTranslationLanguage;

        @SuppressWarnings("unchecked")
        protected final B self() {
            // The unchecked cast holds only when B is the concrete builder class itself, as Plain
            // declares with Builder<User, Plain>.
            return (B) this;
        }

        /** The HAP path to append to the default HAP */
        public B hap(String hap) {
            this.hap = hap;
            return self();
        }

        /** 1 for the US platform */
        public B environment(int environment) {
            this.environment = environment;
            return self();
        }

        public B appid(String appid) {
            this.appid = appid;
            return self();
        }

        public B displayName(String displayName) {
            this.displayName = displayName;
            return self();
        }

        public B usapTurnDisabled(boolean disabled) {
            this.usapTurnDisabled = disabled;
            return self();
        }

        public B localUdpDisabled(boolean disabled) {
            this.localUdpDisabled = disabled;
            return self();
        }

        public B attendeeSslPlugin(boolean enabled) {
            this.attendeeSslPlugin = enabled;
            return self();
        }

        public B advancedAnnotations(boolean enabled) {
            this.advancedAnnotations = enabled;
            return self();
        }

        public B liveTranslationLanguage(String language) {
            this.liveTranslationLanguage = language;
            return self();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        protected U build() {
            // The default makes a plain User; a builder whose U is a subclass must override this,
            // since the erased cast cannot fail here and the mismatch would surface later at the
            // caller.
            return (U) new User(this);
        }

        @NonNull
        @Override
        public String toString() {
            return "User.Builder{hap='" + hap + "', environment=" + environment + ", appid='" + appid + "', displayName='" + displayName + "'}";
        }
    }

    /**
     * Fixes B to Plain itself, so self() returns this builder and every setter chains.
     */
    private static final class Plain extends Builder<User, Plain> {
    }

    /** A builder of plain users */
    @NonNull
    public static Builder<User, ?> builder() {
        return new Plain();
    }

    @NonNull
    public static <U extends User> U with(@NonNull Builder<U, ?> builder) {
        // Public entry to the protected build(), e.g. User.with(User.builder().appid(id)) gives a
        // plain User.
        return builder.build();
    }

    private final String hap;
    private final int environment;
    private final String appid;
    private final boolean usapTurnDisabled, localUdpDisabled, attendeeSslPlugin, advancedAnnotations;
    private final String liveTranslationLanguage;
    @Nullable
    private volatile String displayName;
    @Nullable
    private volatile String ip;
    @NonNull
    private volatile Status status = Status.UNREGISTERED;
    @Nullable
    private volatile Rtcc rtcc;

    /**
     * Copies the builder's values once; changing the builder afterwards does not affect this user.
     */
    protected User(@NonNull Builder<?, ?> builder) {
        hap = builder.hap;
        environment = builder.environment;
        appid = builder.appid;
        displayName = builder.displayName;
        usapTurnDisabled = builder.usapTurnDisabled;
        localUdpDisabled = builder.localUdpDisabled;
        attendeeSslPlugin = builder.attendeeSslPlugin;
        advancedAnnotations = builder.advancedAnnotations;
        liveTranslationLanguage = builder.liveTranslationLanguage;
    }

    public String hap() {
        return hap;
    }

    public int environment() {
        return environment;
    }

    public String appid() {
        return appid;
    }

    public boolean usapTurnDisabled() {
        return usapTurnDisabled;
    }

    public boolean localUdpDisabled() {
        return localUdpDisabled;
    }

    public boolean attendeeSslPlugin() {
        return attendeeSslPlugin;
    }

    public boolean advancedAnnotations() {
        return advancedAnnotations;
    }

    public String liveTranslationLanguage() {
        return liveTranslationLanguage;
    }

    /** The local address found in the HAP response */
    @Nullable
    public String ip() {
        return ip;
    }

    void ip(@Nullable String ip) {
        this.ip = ip;
    }

    @Nullable
    public String displayName() {
        return displayName;
    }

    /** Takes the display name the backend gave. */
    public void displayName(@Nullable String displayName) {
        this.displayName = displayName;
    }

    /** Sends the display name to the backend, when there is one. */
    public void updateDisplayName() {
        // Reads the volatile field once, so the checks and the native call use the same value even
        // if another thread renames meanwhile; a null or empty name, or an unbound user, sends
        // nothing.
        final String name = displayName;
        if (rtcc != null && name != null && !name.isEmpty()) Jni.nSetDisplayName(name);
    }

    @NonNull
    public Status status() {
        return status;
    }

    /** The SDK the user is bound to, null when not bound */
    @Nullable
    public Rtcc rtcc() {
        return rtcc;
    }

    void onBind(@NonNull Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    void onUnbind() {
        rtcc = null;
        status = Status.UNREGISTERED;
    }

    /**
     * Code 1 (REGISTERED) and 2 (FAILED) map to their statuses; 0 and any unknown code map to
     * UNREGISTERED. The status is stored even when the user is unbound.
     */
    void handleRegistration(int status, int rosterLength) {
        switch (status) {
            case Constants.RegistrationStatus.REGISTERED:
                this.status = Status.REGISTERED;
                break;
            case Constants.RegistrationStatus.FAILED:
                this.status = Status.FAILED;
                break;
            default:
                this.status = Status.UNREGISTERED;
                break;
        }
        // Local copy so an onUnbind on another thread cannot null the field between the check and
        // the post.
        final Rtcc rtcc = this.rtcc;
        if (rtcc == null) {
            log.w("handleRegistration(%s) of an unbound user", this.status);
            return;
        }
        rtcc.bus.post(new RegistrationEvent(this.status, rosterLength));
    }
}
