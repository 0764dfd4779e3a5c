package net.midanex.sdk.event;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each posted object, on the looper's thread, to the {@link Event} methods of the
 * registered objects whose parameter type matches it. A post made on that thread is delivered at
 * once; one made elsewhere is queued on the looper.
 */
public class EventBus {

    @NonNull
    private final Looper looper;
    @NonNull
    private final Handler handler;
    /** Registered objects with their subscriber methods, in registration order */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();
    /** Events that stay pending: a subscriber that registers before they are removed is given them */
    private final List<Object> stickyEvents = new ArrayList<>();

    public EventBus(@NonNull Looper looper) {
        this.looper = looper;
        this.handler = new Handler(looper);
    }

    public void register(@NonNull Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Event.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        final List<Object> pending;
        synchronized (subscribers) {
            subscribers.put(subscriber, methods);
            pending = new ArrayList<>(stickyEvents);
        }
        for (Object event : pending) {
            deliver(Collections.singletonMap(subscriber, methods).entrySet(), event);
        }
    }

    /** Posts the event, and gives it to each later subscriber until {@link #removeSticky}. */
    public void postSticky(@NonNull Object event) {
        synchronized (subscribers) {
            stickyEvents.add(event);
        }
        post(event);
    }

    public void removeSticky(@NonNull Object event) {
        synchronized (subscribers) {
            stickyEvents.remove(event);
        }
    }

    public void unregister(@NonNull Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(@NonNull final Object event) {
        if (Looper.myLooper() == looper) {
            deliver(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(@NonNull Object event) {
        List<Map.Entry<Object, List<Method>>> entries;
        synchronized (subscribers) {
            entries = new ArrayList<>(subscribers.entrySet());
        }
        deliver(entries, event);
    }

    private void deliver(@NonNull Collection<Map.Entry<Object, List<Method>>> entries, @NonNull Object event) {
        for (Map.Entry<Object, List<Method>> entry : entries) {
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(entry.getKey(), event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(method + " must be public", e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new IllegalStateException(cause);
                }
            }
        }
    }
}
