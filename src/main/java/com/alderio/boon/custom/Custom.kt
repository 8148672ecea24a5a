/*
 * Shared UI helpers: turning agreement titles inside a text into links to the rich text page,
 * click throttling, and reacting to a request status with toasts, refresh indicators and an empty
 * view. It also creates a WebView with JavaScript, DOM storage and the app's JS interface enabled.
 */
package com.alderio.boon.custom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alderio.boon.callback.AppJsInterfaceObject
import com.alderio.boon.main.RichTextApi
import com.alderio.boon.main.mine.MineRichTextActivity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.module.lemlin.http.HttpResponseBody
import com.module.lemlin.http.Status
import com.module.lemlin.http.msg
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * 协议标题（RichTextApi.title）变为打开 MineRichTextActivity 的链接
 */
fun toAgreeLinks(text: String, activity: Activity): SpannableString {
    val spannable = SpannableString(text)
    RichTextApi.values().forEach { api ->
        var start = text.indexOf(api.title)
        while (start >= 0) {
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    activity.startActivity(
                        Intent(activity, MineRichTextActivity::class.java)
                            .putExtra("KEY_RICH_TEXT_TITLE", api.title)
                            .putExtra("KEY_RICH_TEXT_TYPE", api.type)
                    )
                }
            }, start, start + api.title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the end of the previous match, so every occurrence gets its
            // own span; a text naming one title twice gets two links.
            start = text.indexOf(api.title, start + api.title.length)
        }
    }
    return spannable
}

/**
 * Renamed on the JVM because this extension and the function above would both compile to
 * toAgreeLinks(String, Activity).
 */
@JvmName("toAgreeLinksOf")
fun String.toAgreeLinks(activity: Activity) = toAgreeLinks(this, activity)

/**
 * 防抖点击：距上次点击不足 interval 毫秒的点击被忽略
 */
fun View.setOnClickAntiShakeListener(interval: Long = 500, onClick: (View) -> Unit) {
    // The timer is held per listener, so each view has its own, and starting at 0 lets the first
    // click through. With interval 500, clicks at 1000, 1300 and 1600 ms run, skip, run, because
    // skipped clicks do not move lastTime.
    var lastTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastTime >= interval) {
            lastTime = now
            onClick(it)
        }
    }
}

fun Activity.setTransitionStatus(response: HttpResponseBody<*>) {
    // Only FAILURE shows a toast; START and SUCCESS change nothing on screen.
    if (response.status == Status.FAILURE) ToastUtils.showShort(response.error?.msg)
}

/**
 * 结束刷新与加载更多；失败时提示原因，列表为空时以原因作空布局
 */
fun Fragment.setTransitionStatusE(response: HttpResponseBody<*>, adapter: BaseQuickAdapter<*, *>, refreshLayout: RefreshLayout) {
    // START returns early, so the refresh and load-more indicators keep running until a final
    // status arrives. Both are then finished with the same success flag, whichever one was active.
    if (response.status == Status.START) return
    val success = response.status == Status.SUCCESS
    refreshLayout.finishRefresh(success)
    refreshLayout.finishLoadMore(success)
    if (!success) {
        ToastUtils.showShort(response.error?.msg)
        if (adapter.data.isEmpty()) adapter.setEmptyView(TextView(requireContext()).apply { text = response.error?.msg })
    }
}

@SuppressLint("SetJavaScriptEnabled")
fun createViewWeb(activity: Activity): WebView = WebView(activity).apply {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    addJavascriptInterface(AppJsInterfaceObject(), AppJsInterfaceObject.NAME)
}
