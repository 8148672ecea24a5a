// Stand-in for SmartRefreshLayout's ClassicsFooter (refresh-footer-classic is not served): a footer that
// tells in one line whether more is loading or nothing more is left.
package com.scwang.smart.refresh.footer

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class ClassicsFooter(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {
    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 40, 0, 40)
        text = "上拉加载更多"
    }
    private var noMoreData = false

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        textView.text = if (noMoreData) "没有更多数据了" else "上拉加载更多"
        return true
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Only Loading changes the text; the library footer also has release-to-load and finished
        // texts and an arrow icon.
        if (!noMoreData) textView.text = if (newState == RefreshState.Loading) "正在加载…" else "上拉加载更多"
    }
}
