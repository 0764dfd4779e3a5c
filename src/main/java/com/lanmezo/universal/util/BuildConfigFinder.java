package com.lanmezo.universal.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads the static fields of the {@code BuildConfig} class of a package.
 */
public class BuildConfigFinder {
    @Nullable private final Class<?> buildConfig;

    public BuildConfigFinder(@NonNull String packageName) {
        this(packageName, BuildConfigFinder.class.getClassLoader());
    }

    /** The application's BuildConfig, loaded by the class loader of the given class. */
    public BuildConfigFinder(@NonNull Context context, @NonNull Class<?> anchor) {
        this(context.getPackageName(), anchor.getClassLoader());
    }

    private BuildConfigFinder(String packageName, ClassLoader loader) {
        Class<?> found;
        try {
            found = Class.forName(packageName + ".BuildConfig", false, loader);
        } catch (ClassNotFoundException e) {
            found = null;
        }
        buildConfig = found;
    }

    /** The field's value, or null when the class or the field is missing. */
    @Nullable
    public Object find(@NonNull String fieldName) {
        if (buildConfig == null) {
            return null;
        }
        try {
            return buildConfig.getField(fieldName).get(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }
}
