/*
 * Centered popup with no buttons that shows a game name and its exchange code; fillData writes
 * both and returns the popup for chaining.
 */
package com.alderio.boon.main.popup

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.alderio.boon.R
import razerdp.basepopup.BasePopupWindow

class GameExchangePopup(context: Context) : BasePopupWindow(context) {
    init {
        popupGravity = Gravity.CENTER
        setContentView(R.layout.popup_game_exchange)
    }

    fun fillData(gameName: String, code: String) = apply {
        contentView.findViewById<TextView>(R.id.tvGameExchangeName).text = gameName
        contentView.findViewById<TextView>(R.id.tvGameExchangeCode).text = code
    }
}
