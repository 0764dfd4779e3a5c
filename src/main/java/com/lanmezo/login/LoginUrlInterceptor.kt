/*
 * Supports the login web view in three ways. Its client hides the view when a navigation URL's
 * first path segment marks a login handoff. A user agent string names the app package, app version
 * code and SDK version. The URL to load can be replaced by the debug override. Interception goes
 * through shouldIntercept, which also starts LanmeZo with the URI.
 */
package com.lanmezo.login

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanmezo.core.experiences.LanmeZo
import com.lanmezo.core.mapper.firstPath
import com.lanmezo.pratik.extensions.appVersionCode
import com.lanmezo.pratik.extensions.identifyAsOpenInWebView
import com.lanmezo.pratik.url.identifyAsOpenInWebView
import com.lanmezo.pratik.utils.sdkVersion

internal val loginWebViewClient = object : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // The default super call returns false, so the web view still loads the URL; only its
        // visibility changes.
        if (request?.url?.shouldIntercept() == true && view != null) view.visibility = View.INVISIBLE
        return super.shouldOverrideUrlLoading(view, request)
    }
}

internal fun loginWebViewUserAgent(context: Context) =
    "${context.packageName}/${context.appVersionCode()} Android/${sdkVersion()}"

/**
 * A set debug URL wins; otherwise the given URL is used.
 */
internal fun overrideLoginUrl(url: Uri) = LoginDebugMode.debugUrl?.identifyAsOpenInWebView()?:url.identifyAsOpenInWebView()

/**
 * This has a side effect: a matching "sso" or "register" path also starts LanmeZo with this URI.
 */
internal fun Uri.shouldIntercept(): Boolean {
    when(firstPath()) {
        // Both login segments trigger the same start; any other value returns false.
        LoginPathToInterceptor.NewLogin.value, LoginPathToInterceptor.OldLogin.value -> {
            LanmeZo.start(this)
            return true
        }
    }
    return false
}
