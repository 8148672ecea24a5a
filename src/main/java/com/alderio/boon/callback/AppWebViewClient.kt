/*
 * Lets the WebView load http and https links itself and hands every other scheme to the system as
 * a browsable VIEW intent. Two overrides exist: one takes a WebResourceRequest on API 24 and up,
 * the other is the older string-based callback. Both apply the same rules and log each URL they
 * see.
 */
package com.alderio.boon.callback

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils

open class AppWebViewClient : WebViewClient() {
    @TargetApi(Build.VERSION_CODES.N)
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // With no request there is nothing to route, so the WebView proceeds.
        if (request == null) return false
        return try {
            val url = request.url.toString()
            LogUtils.e(url)
            // Returning false lets the WebView load web URLs in place.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                false
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // BROWSABLE plus cleared component and selector leaves resolution to activities
                // that accept links from a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                ActivityUtils.startActivity(intent)
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url == null) return false
        return try {
            LogUtils.e(url)
            if (url.startsWith("http:") || url.startsWith("https:")) {
                false
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                ActivityUtils.startActivity(intent)
                true
            }
        } catch (e: Exception) {
            false
        }
    }
}
