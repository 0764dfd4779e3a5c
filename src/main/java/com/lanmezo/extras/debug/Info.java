/*
 * Collects build, device and Firebase Cloud Messaging details into one immutable snapshot for the
 * debug tools. Each call to get builds a new Info, and the constructor fills every part at once,
 * so the values reflect the moment of the call and nothing is cached. Build constants are looked
 * up by name through BuildConfigFinder. When a lookup returns null, String.valueOf stores the text
 * "null" rather than leaving a null field.
 */
package com.lanmezo.extras.debug;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lanmezo.extras.debug.extensions.ContextExtensionsKt;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.BuildConfigFinder;

@SuppressWarnings("WeakerAccess")
final class Info {

    @NonNull final App app;
    @NonNull final RtccSdk rtcc;
    @NonNull final UniversalSdk universal;

    @NonNull final Device device;
    @NonNull final Agent agent;
    @NonNull final Fcm fcm;

    /**
     * Every part is read here in one pass; Device and App need the context for the window service
     * and the package manager.
     */
    private Info(Context context) {
        app = new App(context);
        fcm = new Fcm(context);
        universal = new UniversalSdk();
        rtcc = new RtccSdk();
        device = new Device(context);
        agent = new Agent();
    }

    public static Info get(Context context) {
        return new Info(context);
    }

    @SuppressWarnings("unused")
    public static final class RtccSdk {
        final String version, mucl, date, git;

        private RtccSdk() {
            // Searches the BuildConfig package of the net.midanex SDK, so these fields describe
            // that library rather than the app.
            BuildConfigFinder finder = new BuildConfigFinder(net.midanex.sdk.BuildConfig.class.getPackage().getName());
            version = String.valueOf(finder.find("VERSION_NAME"));
            mucl = String.valueOf(finder.find("VERSION_MUCL"));
            date = String.valueOf(finder.find("BUILD_DATE"));
            git = String.valueOf(finder.find("GIT_SHA"));
        }
    }

    @SuppressWarnings("unused")
    public static final class UniversalSdk {
        final String versionName, versionCode, date, git;

        private UniversalSdk() {
            // The same four lookups against the universal library's own BuildConfig package, with
            // VERSION_CODE in place of VERSION_MUCL.
            BuildConfigFinder finder = new BuildConfigFinder(com.lanmezo.universal.BuildConfig.class.getPackage().getName());
            versionName = String.valueOf(finder.find("VERSION_NAME"));
            versionCode = String.valueOf(finder.find("VERSION_CODE"));
            date = String.valueOf(finder.find("BUILD_DATE"));
            git = String.valueOf(finder.find("GIT_SHA"));
        }
    }

    @SuppressWarnings("unused")
    public static final class Device {
        final int resolutionWidth;
        final int resolutionHeight;
        final int density;
        final String make;
        final String model;

        final String product;
        final String release;
        final int api;

        private Device(@NonNull Context context) {
            make = Build.MANUFACTURER;
            model = Build.MODEL;
            product = Build.PRODUCT;

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getRealMetrics reports the full display size, including areas covered by system
            // bars, so width and height can exceed the usable window; densityDpi is the screen
            // density in dots per inch.
            wm.getDefaultDisplay().getRealMetrics(metrics);
            resolutionWidth = metrics.widthPixels;
            resolutionHeight = metrics.heightPixels;
            density = metrics.densityDpi;

            release = Build.VERSION.RELEASE;
            api = SdkUtilsKt.sdkVersion();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static final class App {
        final String packageName;
        final String buildType;
        final String flavor;
        final String versionName;
        final String versionCode;
        final String date;
        final String git;
        final String installer;
        final String standbyBucket;

        private App(@NonNull Context context) {
            // These constants come from the app's own build, found through the context and
            // DebugProvider, unlike the two library classes above.
            BuildConfigFinder finder = new BuildConfigFinder(context, DebugProvider.class);
            packageName = context.getPackageName();
            buildType = String.valueOf(finder.find("BUILD_TYPE"));
            flavor = String.valueOf(finder.find("FLAVOR"));
            versionName = String.valueOf(finder.find("VERSION_NAME"));
            versionCode = String.valueOf(finder.find("VERSION_CODE"));
            date = String.valueOf(finder.find("BUILD_DATE"));
            git = String.valueOf(finder.find("GIT_SHA"));

            PackageManager pm = context.getPackageManager();
            // getInstallerPackageName returns null when the installer is not known, so this field
            // can be null.
            installer = pm.getInstallerPackageName(packageName);
            // App standby buckets exist only from API 28, so older devices store null here.
            standbyBucket = SdkUtilsKt.isAtLeastSdk28() ? ContextExtensionsKt.getAppStandbyBucket(context) : null;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static final class Agent {
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final class Fcm {
        final String senderId;
        final String token;
        final boolean sync;

        private Fcm(@NonNull Context context) {
            senderId = Universal.fcm().senderId();
            token = Universal.fcm().token();
            // sync is set to false for every instance; nothing here reads a real sync state.
            sync = false;
        }
    }
}
