package net.midanex.sdk.util;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logger of one SDK area. Messages are format strings with their arguments; each area has its own
 * level (an android.util.Log priority) and tells its listeners when that level changes.
 */
public final class OldLogger {

    public enum Internal {
        ENGINE,
        NATIVE,
        AUDIO,
        CONFERENCE,
        DATA_CHANNEL,
        MEETING_POINT,
        CALL,
        PRESENCE,
        ACD
    }

    public interface Listener {
        void onLevelChanged(@NonNull OldLogger logger, int level);
    }

    private static final EnumMap<Internal, OldLogger> LOGGERS = new EnumMap<>(Internal.class);

    @NonNull
    private final Internal area;
    @NonNull
    private final String tag;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile int level = Log.INFO;

    private OldLogger(@NonNull Internal area) {
        this.area = area;
        this.tag = "Rtcc/" + area.name();
    }

    @NonNull
    public static synchronized OldLogger get(@NonNull Internal area) {
        OldLogger logger = LOGGERS.get(area);
        if (logger == null) {
            logger = new OldLogger(area);
            LOGGERS.put(area, logger);
        }
        return logger;
    }

    @NonNull
    public Internal area() {
        return area;
    }

    public int getLevel() {
        return level;
    }

    /** Sets the lowest priority logged and tells the listeners when it changes. */
    public void setLevel(int level) {
        if (this.level == level) return;
        this.level = level;
        for (Listener listener : listeners) {
            listener.onLevelChanged(this, level);
        }
    }

    public void addListener(@NonNull Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    /** Whether debug messages are logged. */
    public boolean d() {
        return level <= Log.DEBUG;
    }

    public void d(String format, Object... args) {
        log(Log.DEBUG, format, args);
    }

    public void i(String format, Object... args) {
        log(Log.INFO, format, args);
    }

    public void w(String format, Object... args) {
        log(Log.WARN, format, args);
    }

    public void e(String format, Object... args) {
        log(Log.ERROR, format, args);
    }

    private void log(int priority, String format, Object... args) {
        if (priority < level) return;
        Log.println(priority, tag, args == null || args.length == 0 ? String.valueOf(format) : String.format(Locale.US, format, args));
    }
}
