package com.lanmezo.pratik.extensions

import android.net.Uri
import com.lanmezo.pratik.url.identifyAsOpenInWebView

/** This URL marked as opened in the app's web view. */
fun String.identifyAsOpenInWebView(): String = Uri.parse(this).identifyAsOpenInWebView()
