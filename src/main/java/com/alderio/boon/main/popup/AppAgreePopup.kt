/*
 * Centered agreement dialog that ignores outside taps and back, so the user has to pick cancel or
 * agree. Both buttons close it and pass the tapped view to onClick, where the caller tells them
 * apart by id. fillData sets the text, and its clickable spans work because of the movement method
 * set in onViewCreated.
 */
package com.alderio.boon.main.popup

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alderio.boon.R
import com.alderio.boon.custom.setOnClickAntiShakeListener
import razerdp.basepopup.BasePopupWindow

/**
 * 用户协议弹窗：取消与同意都先关闭弹窗，再把点击的 View 交给 onClick
 */
class AppAgreePopup(context: Context, val onClick: (View) -> Unit) : BasePopupWindow(context) {
    init {
        popupGravity = Gravity.CENTER
        setOutSideDismiss(false)
        setBackPressEnable(false)
        setContentView(R.layout.popup_app_agree)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Without LinkMovementMethod, the ClickableSpans in the agreement text would not react to
        // taps.
        contentView.findViewById<TextView>(R.id.tvAppAgreeContent).movementMethod = LinkMovementMethod.getInstance()
        listOf(R.id.tvAppAgreeCancel, R.id.tvAppAgreeSubmit).forEach { id ->
            contentView.findViewById<View>(id).setOnClickAntiShakeListener {
                // Dismissed first, so the popup is already closed when onClick runs.
                dismiss()
                onClick(it)
            }
        }
    }

    fun fillData(text: CharSequence) = apply {
        contentView.findViewById<TextView>(R.id.tvAppAgreeContent).text = text
    }
}
