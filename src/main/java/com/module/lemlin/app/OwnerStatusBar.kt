/*
 * Builder for the status bar. Set the view and the mode, then applyTo makes the bar transparent,
 * pushes the added view down by a top margin equal to the bar height, and sets the icon mode.
 */
package com.module.lemlin.app

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.BarUtils

class OwnerStatusBar {
    private var addView: View? = null
    private var lightMode = false

    fun setAddView(view: View) = apply { addView = view }

    fun setLightMode(lightMode: Boolean) = apply { this.lightMode = lightMode }

    fun applyTo(activity: Activity) {
        BarUtils.transparentStatusBar(activity)
        // With no added view, no margin is applied and content can draw under the transparent bar.
        addView?.let { BarUtils.addMarginTopEqualStatusBarHeight(it) }
        BarUtils.setStatusBarLightMode(activity, lightMode)
    }
}
