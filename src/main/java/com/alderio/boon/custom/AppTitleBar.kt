/*
 * The layout must give at least two children in this order, and the second must be a TextView, or
 * setTitleTextContent throws ClassCastException.
 */
package com.alderio.boon.custom

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 标题栏：第一个子 View 为返回键，第二个为标题
 */
class AppTitleBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // When the view's context is not an Activity, e.g. a wrapped context, the click does
        // nothing.
        getChildAt(0).setOnClickListener { (context as? Activity)?.finish() }
    }

    fun setLeftVisibility(visibility: Int) {
        getChildAt(0).visibility = visibility
    }

    fun setTitleTextContent(title: String?) {
        (getChildAt(1) as TextView).text = title
    }
}
