/*
 * Hosts one WebView under a title bar that is shown only when a title is passed in. The WebView is
 * built lazily and added to mWebViewBody in initView, and it is resumed and paused along with the
 * activity. On destroy it is detached, cleared and destroyed, and then every cookie is removed.
 */
package com.alderio.boon.main.web

import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import com.alderio.boon.callback.AppWebViewClient
import com.alderio.boon.custom.createViewWeb
import com.alderio.boon.databinding.ActivityWebViewBinding
import com.module.lemlin.app.OwnerStatusBar
import com.module.lemlin.owner.OwnerViewBindingActivity

/**
 * 类 名 称：WebViewActivity
 * 功能描述：网页显示的容器
 */
open class WebViewActivity : OwnerViewBindingActivity<ActivityWebViewBinding>() {
    /**
     * Lazy, so the WebView is created on first access, which in the normal flow is initView.
     */
    val mWebView: WebView by lazy { createViewWeb(this).apply { webViewClient = AppWebViewClient() } }
    /**
     * Read from the launching intent on every access; null when the extras or this key are
     * missing.
     */
    private val mTitle: String? get() = intent?.extras?.getString("KEY_RICH_TEXT_TITLE")

    override fun initStatusBar(statusBar: OwnerStatusBar) {
        statusBar.setAddView(mViewBinding.flWebViewBar)
        statusBar.setLightMode(true)
        super.initStatusBar(statusBar)
    }

    override fun getInflate(): (LayoutInflater) -> ActivityWebViewBinding = ActivityWebViewBinding::inflate

    override fun initView() {
        mViewBinding.flWebViewBar.setTitleTextContent(mTitle)
        // A null or empty title hides the bar completely instead of showing it blank.
        mViewBinding.flWebViewBar.visibility = if (mTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        mViewBinding.mWebViewBody.addView(mWebView)
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onDestroy() {
        // The view is removed from the layout only while it is still attached to a window, and
        // this happens before destroy.
        if (mWebView.windowToken != null) mViewBinding.mWebViewBody.removeView(mWebView)
        mWebView.clearHistory()
        mWebView.destroy()
        // CookieManager is process-wide, so this also clears cookies for any other WebView in the
        // app; flush writes the removal out.
        CookieManager.getInstance().let {
            it.removeAllCookies(null)
            it.flush()
        }
        super.onDestroy()
    }

    /**
     * Shorthand that loads an HTML string as UTF-8 with no base URL and no history URL; usable
     * only within this activity and its subclasses.
     */
    fun WebView.loadDataWithBaseURL(content: String) {
        loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
    }
}
