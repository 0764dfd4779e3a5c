package com.lanmezo.pratik.url

import android.net.Uri

/** Query parameter that tells the server the page is opened in the app's web view. */
const val OPEN_IN_WEB_VIEW = "webview"

/** This URL marked as opened in the app's web view. */
fun Uri.identifyAsOpenInWebView(): String = buildUpon().appendQueryParameter(OPEN_IN_WEB_VIEW, "true").build().toString()
