/*
 * Gathers the facts about the device and its network that are sent on connection, keeps a
 * per-installation id, checks for the engine's native library, and filters user ids from callers.
 * The methods are static and independent of one another; the only shared state is the SDK's
 * private preferences file, which holds the installation id. The network, carrier and address
 * lookups return NONE, an empty string or null when a service or interface is missing, instead of
 * failing.
 */
package net.midanex.sdk.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;

/** Device, network and input helpers of the SDK. */
public final class Utils {

    /**
     * Engine-area logger used by the native library check; getLocalIp logs to the logger it is
     * passed instead.
     */
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);
    private static final String LIBRARY = "libRtcc.so";
    private static final String PREFERENCES = "net.midanex.sdk";
    private static final String INSTALL_ID = "installId";

    /** Device types sent on connection */
    public static final int DEVICE_PHONE = 0;
    /**
     * Values of the device-type field; findDeviceType returns one of these two.
     */
    public static final int DEVICE_TABLET = 1;

    private Utils() {
    }

    /** Network types sent on connection */
    public enum NetworkType {
        NONE("none"),
        WIFI("wifi"),
        MOBILE("mobile"),
        ETHERNET("ethernet"),
        OTHER("other");

        @NonNull
        public final String value;

        NetworkType(@NonNull String value) {
            this.value = value;
        }
    }

    /** Logs when the application ships no engine library although the device's ABI needs one. */
    public static void detectMissingNativeLibsFromAbi(@NonNull Context context) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        // A null library directory skips the check. Only an absent file in a known directory is
        // reported, as a warning, and nothing is thrown.
        if (dir != null && !new File(dir, LIBRARY).exists()) {
            log.w("%s is missing from %s for ABIs %s", LIBRARY, dir, Arrays.toString(Build.SUPPORTED_ABIS));
        }
    }

    @NonNull
    public static RuntimeException throwAbiIncompatibilityError(@NonNull Context context, @NonNull UnsatisfiedLinkError error) {
        // Builds the exception for the caller to throw. It keeps the link error as its cause and
        // names the package and the device ABIs.
        return new IllegalStateException(String.format("%s cannot be loaded by %s for ABIs %s", LIBRARY, context.getPackageName(), Arrays.toString(Build.SUPPORTED_ABIS)), error);
    }

    /** The id of this installation, made on first use and kept in the SDK's preferences */
    @NonNull
    public static synchronized String installId(@NonNull Context context) {
        // Synchronization makes concurrent first calls in this process agree on one id, instead of
        // each generating and storing its own.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() writes to disk asynchronously, but the in-memory preferences already return
            // the new id to the next call.
            preferences.edit().putString(INSTALL_ID, id).apply();
        }
        return id;
    }

    @NonNull
    @SuppressWarnings("deprecation")
    public static NetworkType networkType(@NonNull Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing connectivity service, no active network, and a network that is not yet
        // connected all map to NONE.
        if (info == null || !info.isConnected()) return NetworkType.NONE;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkType.ETHERNET;
            // Any type not listed above, such as VPN or Bluetooth, maps to OTHER.
            default:
                return NetworkType.OTHER;
        }
    }

    @NonNull
    public static String networkCarrier(@NonNull Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // A missing telephony service or a null operator name both give an empty string, so
        // callers never receive null.
        return name == null ? "" : name;
    }

    public static int findDeviceType(@NonNull Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Smallest width ignores orientation. A value of 600 dp gives DEVICE_TABLET and 599 dp
        // gives DEVICE_PHONE.
        return configuration.smallestScreenWidthDp >= 600 ? DEVICE_TABLET : DEVICE_PHONE;
    }

    @NonNull
    public static String hardware(@NonNull Context context) {
        // Joins the manufacturer, the model, then the hardware name in parentheses.
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.HARDWARE + ")";
    }

    /** The first IPv4 address of an interface that is up and not the loopback, or null */
    @Nullable
    public static String getLocalIp(@NonNull OldLogger log) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when no interface can be found, which ends the
            // search with null.
            if (interfaces == null) return null;
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                // Interfaces that are down, and the loopback, are skipped. Among the rest, the
                // first IPv4 address found wins and IPv6 addresses are passed over.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) continue;
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (SocketException e) {
            // A failure while listing interfaces is logged to the given logger, and the method
            // returns null.
            log.e("getLocalIp() %s", e.getMessage());
        }
        return null;
    }

    /** The valid uids, once each and in order; invalid ones are logged and dropped. Null stays null. */
    @Nullable
    public static String[] consolidateUidInput(@Nullable String[] uids, @NonNull OldLogger log) {
        if (uids == null) return null;
        // LinkedHashSet drops repeats but keeps first-seen order: the input "a", "b", "a", "!"
        // yields "a", "b", and "!" is logged as invalid.
        Set<String> valid = new LinkedHashSet<>();
        for (String uid : uids) {
            if (Input.UID.isValid(uid)) {
                valid.add(uid);
            } else {
                // Input's toString prints the UID regex, so the warning shows the caller the
                // expected format.
                log.w("Dropping [uid] %s: it must be [%s]", uid, Input.UID);
            }
        }
        // Empty input, or input with only invalid ids, gives an empty array rather than null.
        return valid.toArray(new String[0]);
    }
}
