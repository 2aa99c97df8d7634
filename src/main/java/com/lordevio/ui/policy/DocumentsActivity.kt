package com.lordevio.ui.policy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import fast.motion.app.R

/**
 * Shows one of the app's documents (terms of use, privacy policy) from the assets. Without a
 * document the privacy policy is shown.
 */
class DocumentsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.documents_activity)
        val url = intent?.getStringExtra(KEY_URL) ?: POLICY_URL
        findViewById<WebView>(R.id.web).loadUrl(url)
    }

    companion object {
        private const val KEY_URL = "url"
        private const val POLICY_URL = "file:///android_asset/docs/policy.html"

        fun start(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, DocumentsActivity::class.java).putExtra(KEY_URL, url))
        }
    }
}
