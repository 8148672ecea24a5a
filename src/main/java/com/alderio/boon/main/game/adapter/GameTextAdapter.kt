/*
 * List adapter that binds each GameText's title and content to the two text views of
 * item_game_text; null values go straight to setText.
 */
package com.alderio.boon.main.game.adapter

import com.alderio.boon.R
import com.alderio.boon.entity.GameText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GameTextAdapter : BaseQuickAdapter<GameText, BaseViewHolder>(R.layout.item_game_text) {
    override fun convert(holder: BaseViewHolder, item: GameText) {
        holder.setText(R.id.tvGameTextTitle, item.title).setText(R.id.tvGameTextContent, item.content)
    }
}
