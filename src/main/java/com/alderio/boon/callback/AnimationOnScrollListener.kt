package com.alderio.boon.callback

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils

class AnimationOnScrollListener : RecyclerView.OnScrollListener() {
    private var totalDy = 0

    private var listener: OnAnimationScrollChangeListener? = null

    fun setOnAnimationScrollListener(listener: OnAnimationScrollChangeListener?) {
        this.listener = listener
    }

    interface OnAnimationScrollChangeListener {
        fun onScrollChanged(dy: Int)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Accumulates vertical scroll since this listener was attached.
        totalDy += dy
        // A scroll that crosses 300dp reports 300dp; none while the total stays at or past it.
        val max = ConvertUtils.dp2px(300f)
        if (minOf(totalDy, totalDy - dy) < max) {
            listener?.onScrollChanged(minOf(totalDy, max))
        }
    }
}
