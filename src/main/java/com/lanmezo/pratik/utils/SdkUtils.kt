/*
 * Checks whether the device's API level, read from Build.VERSION.SDK_INT, is at least 23, 24, 26
 * or 28.
 */
package com.lanmezo.pratik.utils

import android.os.Build

fun sdkVersion(): Int = Build.VERSION.SDK_INT

fun isAtLeastSdk23(): Boolean = sdkVersion() >= Build.VERSION_CODES.M

fun isAtLeastSdk24(): Boolean = sdkVersion() >= Build.VERSION_CODES.N

fun isAtLeastSdk26(): Boolean = sdkVersion() >= Build.VERSION_CODES.O

fun isAtLeastSdk28(): Boolean = sdkVersion() >= Build.VERSION_CODES.P
