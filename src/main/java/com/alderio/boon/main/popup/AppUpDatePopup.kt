/*
 * Centered update notice whose text comes from setContent and whose submit button calls onConfirm.
 * Submit doesn't dismiss the popup, so closing it is up to the caller.
 */
package com.alderio.boon.main.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alderio.boon.R
import com.alderio.boon.custom.setOnClickAntiShakeListener
import razerdp.basepopup.BasePopupWindow

class AppUpDatePopup(context: Context, val onConfirm: () -> Unit) : BasePopupWindow(context) {
    init {
        popupGravity = Gravity.CENTER
        setContentView(R.layout.popup_app_update)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        contentView.findViewById<View>(R.id.tvAppUpdateSubmit).setOnClickAntiShakeListener { onConfirm() }
    }

    /**
     * A null text leaves the TextView empty; returns the popup so it can be chained with show
     * calls.
     */
    fun setContent(text: String?) = apply {
        contentView.findViewById<TextView>(R.id.tvAppUpdateContent).text = text
    }
}
