package com.lanmezo.universal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.session.Reference;

import java.util.Collections;
import java.util.List;

/**
 * The session a call link opens, as the Universal API gives it: how the guest is asked and called
 * (config), and the use case it belongs to. The current one is the running scenario's.
 */
public class Session {

    /** How the guest's display name is asked for before the call */
    public enum DisplayNameMode {
        NONE, OPTIONAL, REQUIRED
    }

    public static class Config {
        @Nullable private String displayName;
        @Nullable private DisplayNameMode displayNameMode;
        private boolean ignoreConsent;
        @Nullable private String callNotStartedUrl;
        @Nullable private List<Language> languages;

        @Nullable
        public synchronized String displayName() {
            return displayName;
        }

        public synchronized void displayName(@Nullable String displayName) {
            this.displayName = displayName;
        }

        @NonNull
        public DisplayNameMode displayNameMode() {
            return displayNameMode != null ? displayNameMode : DisplayNameMode.NONE;
        }

        public boolean ignoreConsent() {
            return ignoreConsent;
        }

        /** Opened when no call could start */
        @Nullable
        public String callNotStartedUrl() {
            return callNotStartedUrl;
        }

        /** The live-translation languages the guest may choose from */
        @NonNull
        public List<Language> languages() {
            return languages != null ? languages : Collections.<Language>emptyList();
        }
    }

    @Nullable private static volatile Session current;

    @NonNull public Config config = new Config();
    @NonNull public Reference.UseCase usecase = new Reference.UseCase();
    /** The JWT the RTC SDK authenticates with */
    @Nullable private String token;

    @Nullable
    public static Session get() {
        return current;
    }

    public static void set(@Nullable Session session) {
        current = session;
    }

    @Nullable
    public String token() {
        return token;
    }
}
