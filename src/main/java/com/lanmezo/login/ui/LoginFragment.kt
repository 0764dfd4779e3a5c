/*
 * Shows a login page inside a WebView. newInstance stores the login Uri in the fragment's
 * arguments, and onCreate reads it back into loginUri. Once the view is inflated, onViewCreated
 * configures the WebView and loads the page. onCreate runs before onViewCreated, so loginUri is
 * already set by then.
 */
package com.lanmezo.login.ui

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.lanmezo.login.databinding.FragmentLoginBinding
import com.lanmezo.login.loginWebViewClient
import com.lanmezo.login.loginWebViewUserAgent
import com.lanmezo.login.overrideLoginUrl

/**
 * Bundle key that newInstance writes and onCreate reads; both must use the same key for the Uri to
 * arrive.
 */
private const val LOGIN_URL = "LOGIN_URL"

class LoginFragment : Fragment() {

    private lateinit var binding: FragmentLoginBinding

    private var loginUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            loginUri = it.getParcelable(LOGIN_URL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentLoginBinding.inflate(inflater)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If no Uri was passed in the arguments, the WebView is left unconfigured and loads
        // nothing.
        loginUri?.let { url ->
            getLoginWebView().settings.javaScriptEnabled = true
            getLoginWebView().settings.userAgentString = loginWebViewUserAgent(requireContext())
            val newUrl = overrideLoginUrl(url)
            getLoginWebView().loadUrl(newUrl)
            getLoginWebView().webViewClient = loginWebViewClient
        }
    }

    private fun getLoginWebView(): WebView = binding.loginWebView


    companion object {

        /**
         * Keeping the Uri in the arguments lets onCreate read it again when the fragment is
         * recreated.
         */
        @JvmStatic
        fun newInstance(loginUri: Uri) =
            LoginFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(LOGIN_URL, loginUri)
                }
            }
    }

}
