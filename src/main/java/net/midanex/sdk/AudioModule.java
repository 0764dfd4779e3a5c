/*
 * Drives a native audio engine for one call: it picks a playback and a recording device from what
 * the AudioManager reports, starts and stops the engine through Native, and keeps the mute flags.
 * selectAudioRoute searches device types by priority and posts an AudioRouteEvent when the
 * resulting route flips. restartAudio calls it on device add or remove and on explicit route
 * requests, and restarts the engine when the ids changed. When a Bluetooth SCO device is chosen,
 * the engine start waits for the SCO broadcast receiver, which is registered only from onStart to
 * onStop. teardown ends the lifecycle and drops the device callback.
 */
package net.midanex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.InstantAppWrapper;
import com.lanmezo.pratik.logs.Logger;

import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.AudioRouteEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.AudioWorkaroundKt;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

public class AudioModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.AUDIO);

    /**
     * Only the SCO CONNECTED state is handled; a broadcast without the extra reads as -1 and is
     * ignored. A running engine is restarted so it uses the SCO devices. Otherwise this is the
     * start that onStart deferred, done with the same steps, including muting the recorder when
     * the call parameters exclude audio.
     */
    private BroadcastReceiver scoBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                // Skipped unless the last device search chose an SCO device.
                if(isSco) {
                    if(isStarted) {
                        invokeRestart();
                    } else {
                        isStarted = true;
                        nativeInterface.start(frequency, frameLength, recDeviceId, playDeviceId, AudioWorkaroundKt.isEchoCancelerEnabled(rtcc.context));
                        AudioWorkaroundKt.setModeInCommunication(audioManager);
                        if(!call.parameters().audio()) {
                            muteRecorder(true);
                        }
                    }
                }

            }
        }
    };

    public enum AudioRoute {
        SPEAKER,
        HEADSET;

        @NonNull
        public AudioRoute next() {
            AudioRoute[] values = values();
            // Wraps around in declaration order: SPEAKER (ordinal 0) gives HEADSET, and HEADSET
            // gives SPEAKER because (1 + 1) % 2 is 0.
            return values[(ordinal() + 1) % values.length];
        }
    }

    /**
     * Redoes the device search at every priority level whenever the system reports devices added
     * or removed; the constructor registers it and teardown unregisters it.
     */
    public class AudioDeviceChangeCallback extends AudioDeviceCallback {
        private AudioDeviceChangeCallback() {
            super();
        }

        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            restartAudio(null);
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            restartAudio(null);
        }
    }

    /**
     * Seam between the module and the engine; JNI forwards each call to the matching Jni entry
     * point, and the constructor accepts any other implementation.
     */
    public interface Native {
        Native JNI = new Native() {

            @Override
            public void mutePlayer(boolean muted) {
                Jni.nMutePlaying(muted);
            }

            @Override
            public void muteRecorder(boolean muted) {
                Jni.nMuteRecording(muted);
            }

            @Override
            public void start(int frequency, int frameLength, int recDeviceId, int playDeviceId, boolean echoCanceler) {
                Jni.nStartAudio(frequency, frameLength, recDeviceId, playDeviceId, echoCanceler);
            }

            @Override
            public void stop() {
                Jni.nStopAudio();
            }
        };

        void mutePlayer(boolean muted);

        void muteRecorder(boolean muted);

        void start(int frequency, int frameLength, int recDeviceId, int playDeviceId, boolean echoCanceler);

        void stop();
    }


    @NonNull
    private final AudioManager audioManager;
    @NonNull
    private final AudioDeviceChangeCallback audioDeviceCallback;


    @NonNull
    private final Call call;
    @NonNull
    private final Native nativeInterface;
    @NonNull
    private final Rtcc rtcc;

    /**
     * Passed unchanged to every engine start and restart; zero until setFrequency and
     * setFrameLength are called.
     */
    private volatile int frequency, frameLength;

    /**
     * onStop resets both mute flags to false, and invokeRestart reapplies the stored flags to the
     * restarted engine.
     */
    private boolean isPlayerMuted, isRecorderMuted, isStarted;
    /** From onStart to onStop, including while the start waits for SCO */
    private boolean isReceiverRegistered;
    /**
     * Chosen by selectAudioRoute; -1 when no device of the searched types was found at any
     * searched level.
     */
    private volatile int recDeviceId, playDeviceId;
    @NonNull
    private AudioRoute route = AudioRoute.SPEAKER;
    /**
     * True when the last search chose an SCO device for playback or recording, which defers engine
     * starts to the SCO receiver.
     */
    private boolean isSco = false;

    private AudioFocusRequest audioFocusRequest;

    /**
     * Permission checks run first; instant apps are checked for RECORD_AUDIO only. The device
     * callback gets a null handler, so Android delivers it on the main looper.
     */
    public AudioModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;

        Context ctx = rtcc.context();

        if (InstantAppWrapper.isInstantApp(ctx)) {
            Preconditions.enforcePermissions(log, ctx, "AudioModule",
                    Permission.RECORD_AUDIO);
        } else {
            Preconditions.enforcePermissions(log, ctx, "AudioModule",
                    Permission.RECORD_AUDIO, Permission.MODIFY_AUDIO_SETTINGS);
        }

        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        audioDeviceCallback = new AudioDeviceChangeCallback();
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);

        isStarted = isPlayerMuted = isRecorderMuted = false;
        // A null route searches all levels and fills the ids before onStart; since route starts as
        // SPEAKER, a HEADSET result already posts an AudioRouteEvent here.
        selectAudioRoute(null /* route */);
    }

    /**
     * Order matters: stop, start with the current ids and settings, then reapply both stored mute
     * flags to the new instance. These mutes go straight to native, so no AudioEvent is posted,
     * and isStarted is left unchanged.
     */
    private void invokeRestart() {
        Logger.INSTANCE.i("RestartAudio Requested");
        nativeInterface.stop();
        nativeInterface.start(frequency, frameLength, recDeviceId, playDeviceId, AudioWorkaroundKt.isEchoCancelerEnabled(rtcc.context));
        nativeInterface.muteRecorder(isRecorderMuted);
        nativeInterface.mutePlayer(isPlayerMuted);
        AudioWorkaroundKt.setModeInCommunication(audioManager);
    }

    /** Selects the route, null for any level, and restarts the engine if its devices changed */
    private void restartAudio(final AudioRoute route) {
        // When SCO is selected, no restart happens here. The SCO CONNECTED broadcast performs it
        // once the link is up. Outside onStart to onStop, only the ids change.
        if(selectAudioRoute(route) && !isSco && isReceiverRegistered) {
            // If the previous search had chosen SCO and this one did not, selectAudioRoute has
            // already stopped the SCO link, so the engine restarts here on the new devices.
            invokeRestart();
        } else {
            Logger.INSTANCE.i("RestartAudio Requested, no changes");
        }
    }


    /**
     * Returns true when either id differs from before the call. SPEAKER searches only level 3;
     * HEADSET or null searches levels 1 to 3 in order. While no player is chosen, a sink is only
     * tried as a player, not as a recorder in the same pass.
     */
    private boolean selectAudioRoute(final AudioRoute route) {
        // Kept to detect a change; on the first call both are 0, the field default.
        int prevPlayDeviceId = playDeviceId, prevRecDeviceId = recDeviceId;
        int start, end;
        AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);

        // priority levels: 1 = bluetooth, 2 = wired, 3 = built-in
        if (route == AudioRoute.SPEAKER) {
            start = end = 3;
        } else {
            start = 1; end = 3;
        }

        isSco = false;
        // Each search starts from scratch; -1 marks an unfilled slot and is what the sink and
        // source checks test.
        playDeviceId = recDeviceId = -1;
        // playLevel records where the player was found and stays 0 if none was.
        int level, playLevel = 0;
        for (level = start; level < end + 1; level++) {
            for (AudioDeviceInfo deviceInfo : audioDevices) {
                // The first matching sink is kept; later matches in the same or lower levels are
                // skipped once playDeviceId is set.
                if(playDeviceId == -1 && deviceInfo.isSink()) {
                    switch (level) {
                        case 3:
                            if(deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                                playDeviceId = deviceInfo.getId();
                            }
                            break;
                        case 2:
                            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                                deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                                playDeviceId = deviceInfo.getId();
                            }
                            break;
                        case 1:
                            // SCO is taken only when InstantAppWrapper.isInstalledApp reports
                            // true; otherwise an SCO device is passed over and only BLE or A2DP
                            // outputs qualify at this level.
                            if(deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO && InstantAppWrapper.isInstalledApp(this.rtcc().context)) {
                                isSco = true;
                                playDeviceId = deviceInfo.getId();
                            } else if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET ||
                                       deviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_SPEAKER ||
                                       deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
                            {
                                playDeviceId = deviceInfo.getId();
                            }
                            break;
                    }
                    // Lets the route tell a Bluetooth or wired player from the built-in one even
                    // when the search ran on to level 3 for the recorder.
                    if (playDeviceId != -1) playLevel = level;
                } else if(recDeviceId == -1 && deviceInfo.isSource()) {
                    switch (level) {
                        case 3:
                            if(deviceInfo.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC) {
                                recDeviceId = deviceInfo.getId();
                            }
                            break;
                        case 2:
                            // Wired headphones count as players at level 2 but not as recorders,
                            // so with them the mic comes from level 3: level ends at 3, playLevel
                            // is 2, and the route is HEADSET.
                            if (deviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                                recDeviceId = deviceInfo.getId();
                            }
                            break;
                        case 1:
                            if(deviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO && InstantAppWrapper.isInstalledApp(this.rtcc().context)) {
                                isSco = true;
                                recDeviceId = deviceInfo.getId();
                            } else if (deviceInfo.getType() == AudioDeviceInfo.TYPE_BLE_HEADSET) {
                                recDeviceId = deviceInfo.getId();
                            }
                            break;
                    }
                }
            }
            // Stops at the first level where both a player and a recorder were found. Otherwise
            // the search falls through to the lower levels. If no level completes, level ends at
            // end + 1 (4).
            if (playDeviceId != -1 && recDeviceId != -1) {
                break;
            }
        }

        // Stopping and starting SCO requests a new link whose CONNECTED broadcast drives the
        // deferred start; any non-SCO result releases the link.
        if(isSco) {
            audioManager.stopBluetoothSco();
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }

        if (prevPlayDeviceId != playDeviceId || prevRecDeviceId != recDeviceId) {
            // level is 3 only when the search finished at the built-in level, and the player is the
            // speaker only if it was found there too. Stopping at level 1 or 2 gives HEADSET, and so
            // does a player found above level 3 or an incomplete search where level is 4.
            AudioRoute audioRoute = level == 3 && playLevel == 3 ? AudioRoute.SPEAKER : AudioRoute.HEADSET;
            log.d("selectAudioDevice(%s -> %s)", this.route, audioRoute);

            // The event fires only when the route value flips, so swapping one Bluetooth headset
            // for another returns true without an event.
            if (this.route != audioRoute) {
                this.route = audioRoute;
                rtcc.bus().post(new AudioRouteEvent(call, audioRoute));
            }
            return true;
        }
        // Same ids as before: route and events stay as they were, and restartAudio does not
        // restart the engine.
        return false;
    }

    public boolean isPlayerMuted() {
        return isPlayerMuted;
    }

    public boolean isRecorderMuted() {
        return isRecorderMuted;
    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Stores the flag, applies it to the engine and posts an AudioEvent with both flags; isStarted
     * is not checked.
     */
    public void mutePlayer(boolean muted) {
        log.d("mutePlayer(%b)", muted);

        isPlayerMuted = muted;
        nativeInterface.mutePlayer(isPlayerMuted);

        rtcc.bus().post(new AudioEvent(call, isRecorderMuted, isPlayerMuted));
    }

    /**
     * Same flow as mutePlayer; onStart and the SCO receiver call it when the call parameters
     * exclude audio, so those starts post an AudioEvent too.
     */
    public void muteRecorder(boolean muted) {
        log.d("muteRecorder(%b)", muted);

        isRecorderMuted = muted;
        nativeInterface.muteRecorder(isRecorderMuted);

        rtcc.bus().post(new AudioEvent(call, isRecorderMuted, isPlayerMuted));
    }

    public void onStart() {
        log.d("onStart()");
        if (isStarted) {
            log.i("AudioModule is already [started]");
            return;
        }

        // Registered before the SCO branch, so a CONNECTED broadcast for a pending SCO start
        // reaches the receiver.
        rtcc.context.registerReceiver(scoBroadcastReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
        isReceiverRegistered = true;

        if (!isSco) {
            isStarted = true;

            nativeInterface.start(frequency, frameLength, recDeviceId, playDeviceId, AudioWorkaroundKt.isEchoCancelerEnabled(rtcc.context));
            AudioWorkaroundKt.setModeInCommunication(audioManager);
            if (!call.parameters().audio()) {
                muteRecorder(true);
            }
        } else {
            // An earlier onStop may have released SCO. A fresh request brings the CONNECTED
            // broadcast that starts the engine.
            audioManager.stopBluetoothSco();
            audioManager.startBluetoothSco();
        }
    }

    /**
     * Guarded by isReceiverRegistered rather than isStarted, so it also cancels a start still
     * waiting for SCO; nativeInterface.stop is then called though the engine never started. The
     * mute flags are cleared without posting an AudioEvent.
     */
    public void onStop() {
        log.d("onStop()");

        if (!isReceiverRegistered) {
            log.i("AudioModule is already [stopped]");
            return;
        }

        isStarted = false;
        nativeInterface.stop();
        isRecorderMuted = isPlayerMuted = false;


        // This must pair with the registration in onStart. The guard above prevents a second
        // unregister.
        isReceiverRegistered = false;
        rtcc.context.unregisterReceiver(scoBroadcastReceiver);

        if (isSco) {
            audioManager.stopBluetoothSco();
        }
    }

    /**
     * Reflects the last search that changed the ids, which can differ from the value last passed
     * to route(AudioRoute).
     */
    public AudioRoute route() {
        return route;
    }

    /**
     * HEADSET searches every level, so with no Bluetooth or wired device the search still ends on
     * the built-in speaker and the route stays SPEAKER.
     */
    public void route(AudioRoute route) {
        log.d("route(%s)", route);
        if (route == null) {
            throw RtccExceptions.newNullPointerException("[route] must not be null");
        }
        restartAudio(route);
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    /**
     * Stored only; the new value applies at the next engine start or restart.
     */
    public void setFrameLength(int frameLength) {
        this.frameLength = frameLength;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * onStop returns early if onStart never ran; unregistering the callback stops device changes
     * from triggering further searches.
     */
    public void teardown() {
        onStop();
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
    }
}
