/*
 * Login screen that inflates its binding layout and fixes font scale at 1.0, so the system text
 * size setting does not resize its text.
 */
package com.garrorix.cardrecorder

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import com.garrorix.cardrecorder.databinding.ActivityLoginBinding

class LoginActivity : ComponentActivity() {

    private lateinit var binding: ActivityLoginBinding

    override fun attachBaseContext(newBase: Context) {
        // Copying the incoming configuration keeps locale and the other settings, so only the font
        // scale changes.
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f
        applyOverrideConfiguration(config)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
}
