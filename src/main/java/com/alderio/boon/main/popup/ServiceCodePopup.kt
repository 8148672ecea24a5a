/*
 * Centered popup with an image and a save button. setContent stores a request code and loads the
 * image, and a tap on save reports that code with the view, so the caller knows which setContent
 * call the save belongs to.
 */
package com.alderio.boon.main.popup

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.alderio.boon.R
import com.alderio.boon.custom.setOnClickAntiShakeListener
import com.module.lemlin.image.loadImage
import razerdp.basepopup.BasePopupWindow

/**
 * 客服二维码弹窗：保存时把点击的 View 与当前 requestCode 交给 onSave
 */
class ServiceCodePopup(context: Context, val onSave: (View, Int) -> Unit) : BasePopupWindow(context) {
    /**
     * Read at tap time, so a save reports the code from the latest setContent, or 0 if setContent
     * was never called.
     */
    private var requestCode = 0

    init {
        popupGravity = Gravity.CENTER
        setContentView(R.layout.popup_service_code)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        contentView.findViewById<View>(R.id.tvServiceCodeSave).setOnClickAntiShakeListener { onSave(it, requestCode) }
    }

    /**
     * @param image 图片地址或图片资源
     */
    fun setContent(image: Any, requestCode: Int) = apply {
        this.requestCode = requestCode
        // The same mipmap is the placeholder while loading and the fallback when loading fails.
        contentView.findViewById<ImageView>(R.id.ivServiceCodeImage).loadImage(image, R.mipmap.ic_40008, R.mipmap.ic_40008)
    }
}
