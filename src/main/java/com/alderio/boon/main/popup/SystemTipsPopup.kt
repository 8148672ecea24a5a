/*
 * Shows a centred dialog with a title, a message and one or two buttons. The constructor sets the
 * layout, so the chainable setters can fill its views straight after construction and before
 * showing. Both buttons dismiss the popup and then pass the tapped view to onClick, so the caller
 * tells them apart by id.
 */
package com.alderio.boon.main.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.alderio.boon.R
import com.alderio.boon.custom.setOnClickAntiShakeListener
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AlphaConfig
import razerdp.util.animation.AnimationHelper

/**
 * 类 名 称：SystemTipsPopup
 * 功能描述：系统提示框
 */
class SystemTipsPopup(context: Context, val onClick: ((View) -> Unit)? = null) :
    BasePopupWindow(context) {
    /**
     * setContentView here is what fills contentView, and every setter below reads its views from
     * it.
     */
    init {
        popupGravity = Gravity.CENTER
        setOverlayNavigationBar(false)
        setContentView(R.layout.popup_system_tips)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Dismiss runs before the callback; when onClick is null, a tap only closes the popup.
        contentView.findViewById<View>(R.id.tvSystemTipsSure).setOnClickAntiShakeListener {
            dismiss()
            onClick?.invoke(it)
        }
        // Handled the same way as the confirm button, so only the view's id tells the two apart.
        contentView.findViewById<View>(R.id.tvSystemTipsClose).setOnClickAntiShakeListener {
            dismiss()
            onClick?.invoke(it)
        }
    }

    /**
     * Show and dismiss both use a plain alpha fade.
     */
    override fun onCreateShowAnimation(): Animation {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN).toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT).toDismiss()
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) = apply {
        contentView.findViewById<TextView>(R.id.tvSystemTipsTitle).text = title
    }

    /**
     * 设置详情
     */
    fun setMessage(message: String) = apply {
        contentView.findViewById<TextView>(R.id.tvSystemTipsMessage).text = message
    }

    /**
     * 显示取消按钮
     */
    fun setVisibleClose() = apply {
        // The divider line is shown together with the close button.
        contentView.findViewById<TextView>(R.id.tvSystemTipsClose).visibility = View.VISIBLE
        contentView.findViewById<View>(R.id.viewSystemTipsLine).visibility = View.VISIBLE
    }

    /**
     * 设置按钮内容
     */
    fun setButtonText(sure: String, close: String) = apply {
        // Both labels are always set together, so callers pass the current text for whichever one
        // they keep.
        contentView.findViewById<TextView>(R.id.tvSystemTipsSure).text = sure
        contentView.findViewById<TextView>(R.id.tvSystemTipsClose).text = close
    }
}
