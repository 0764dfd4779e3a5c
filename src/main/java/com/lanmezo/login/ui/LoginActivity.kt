/*
 * Screen that shows a login fragment for the URI carried by its launching intent.
 */
package com.lanmezo.login.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanmezo.login.R
import com.lanmezo.login.databinding.ActivityLoginBinding

/**
 * Hosts the login web view for the link in the intent's data.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityLoginBinding.inflate(layoutInflater).root)
        val uri = intent.data
        // The fragment is added only on first creation, because a restored activity gets its
        // fragment back from saved state; with no URI nothing is shown.
        if (savedInstanceState == null && uri != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, LoginFragment.newInstance(uri))
                .commit()
        }
    }
}
