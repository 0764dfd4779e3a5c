package net.midanex.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.presence.RegistrationEvent;

/** A caller of the SDK for the tests: a fresh Rtcc, every event it posts, and waits on the engine. */
public class Sdk {
    public final List<Object> events = new CopyOnWriteArrayList<>();
    public final Rtcc rtcc;

    Sdk() throws ReflectiveOperationException {
        resetEngine();
        Rtcc.init(RuntimeEnvironment.getApplication());
        rtcc = Rtcc.instance();
        rtcc.bus().register(this);
    }

    /** Forgets the Rtcc of an earlier test and the engine's state, so the next init starts afresh. */
    public static void resetEngine() throws ReflectiveOperationException {
        Field instance = Rtcc.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowJni.reset();
    }

    @Event
    public void onEvent(Object event) {
        events.add(event);
    }

    /** Runs the main looper until the condition holds (the engine answers on its own thread). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    <T> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object event : events) if (type.isInstance(event)) found.add(type.cast(event));
        return found;
    }

    <T> T last(Class<T> type) {
        waitFor(() -> !events(type).isEmpty());
        List<T> found = events(type);
        return found.get(found.size() - 1);
    }

    /** Connected with a registered user */
    Sdk connect() {
        int registrations = events(RegistrationEvent.class).size();
        rtcc.provideRtccJWT("jwt");
        User user = rtcc.connect(User.builder().displayName("Ann"), "token");
        waitFor(() -> rtcc.status() == Rtcc.Status.CONNECTED && user.status() == User.Status.REGISTERED && events(RegistrationEvent.class).size() > registrations);
        return this;
    }
}
