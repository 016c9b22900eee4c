/*
 * Shows a web page in a WebView with caching off and JavaScript and DOM storage on. Callers go
 * through start(), which puts the title and URL into the Intent. onCreate reads both, sets the
 * title only when one is given, and finishes without loading anything when the URL is missing.
 */
package com.ralnenia.driver.controller.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import app.api.ReflectionLog
import com.ralnenia.driver.R
import com.ralnenia.driver.controller.BaseActivityForAlerts

class WebViewActivity : BaseActivityForAlerts() {
    /**
     * Set only from the URL extra, before loadUrl reads it.
     */
    lateinit var urlString: String

    companion object {
        private const val INTENT_WEB_VIEW_ACTIVITY_URL = "intent_web_view_activity_url"
        private const val INTENT_WEB_VIEW_ACTIVITY_TITLE = "intent_web_view_activity_title"
        fun start(context: Context, urlString: String, title:String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(INTENT_WEB_VIEW_ACTIVITY_TITLE, title)
            intent.putExtra(INTENT_WEB_VIEW_ACTIVITY_URL, urlString)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        ReflectionLog.getCallerMethodName()
        findViewById<WebView>(R.id.webview_container).apply {
            with(settings) {
                // Each load fetches from the network instead of the cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
                domStorageEnabled = true
            }
        }.also {
            intent.getStringExtra(INTENT_WEB_VIEW_ACTIVITY_TITLE)?.let { title -> setTitle(title)  }

            // let returns Unit, which is never null, so the run block only runs when the URL extra
            // is absent.
            intent.getStringExtra(INTENT_WEB_VIEW_ACTIVITY_URL)?.let { url -> urlString = url  }
                ?: run {
                    localClassName + ReflectionLog.getCallerMethodName() + " - INTENT_WEB_VIEW_ACTIVITY_URL not set"
                    finish()
                    // Returning here keeps loadUrl from reading urlString before it is set, which
                    // would throw.
                    return
                }
            it.loadUrl(urlString)
        }
    }
}
