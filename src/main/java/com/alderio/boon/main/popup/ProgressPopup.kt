/*
 * Non-cancellable progress dialog: outside taps and back are ignored, onShow and onDismissed
 * report when it shows and closes, and setProgress keeps the bar and the percent label in step,
 * e.g. 35 gives "35%".
 */
package com.alderio.boon.main.popup

import android.content.Context
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.TextView
import com.alderio.boon.R
import razerdp.basepopup.BasePopupWindow

class ProgressPopup(context: Context, val onShow: () -> Unit, val onDismissed: () -> Unit) : BasePopupWindow(context) {
    init {
        popupGravity = Gravity.CENTER
        setOutSideDismiss(false)
        setBackPressEnable(false)
        setContentView(R.layout.popup_progress)
    }

    override fun onShowing() {
        super.onShowing()
        onShow()
    }

    override fun onDismiss() {
        super.onDismiss()
        onDismissed()
    }

    /**
     * Puts the bar and label back to 0 and "0%" so one popup can be reused across runs.
     */
    fun resetProgress() = setProgress(0)

    fun setProgress(progress: Int) {
        contentView.findViewById<ProgressBar>(R.id.pbProgress).progress = progress
        contentView.findViewById<TextView>(R.id.tvProgress).text = "$progress%"
    }
}
