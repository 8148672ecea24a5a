/*
 * ViewPager whose one-argument setCurrentItem uses a switchable smooth-scroll flag, true by
 * default; calls to the two-argument form keep their own flag.
 */
package com.alderio.boon.custom

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class AppViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var scrollAnim = true

    fun setScrollAnim(scrollAnim: Boolean) {
        this.scrollAnim = scrollAnim
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, scrollAnim)
    }
}
