/*
 * Adds one full-size TextView after the XML children, so it is drawn over them, and shows or hides
 * it for each response passed to setLoadingStatus.
 */
package com.alderio.boon.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.module.lemlin.http.HttpResponseBody
import com.module.lemlin.http.Status
import com.module.lemlin.http.msg

/**
 * 内容之上的状态层：加载中、失败原因，成功时隐藏
 */
class MultiStateLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val stateView = TextView(context).apply {
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        // Clickable so that touches on the overlay do not reach the content below it.
        isClickable = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addView(stateView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setLoadingStatus(response: HttpResponseBody<*>) {
        stateView.visibility = if (response.status == Status.SUCCESS) View.GONE else View.VISIBLE
        // Other statuses show the error message; on SUCCESS the view is hidden anyway.
        stateView.text = if (response.status == Status.START) "加载中…" else response.error?.msg
    }
}
