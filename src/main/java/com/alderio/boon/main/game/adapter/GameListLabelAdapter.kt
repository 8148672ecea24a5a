/*
 * List adapter that puts each label string into tvGameRankingLabelName of item_game_ranking_label,
 * one row per label.
 */
package com.alderio.boon.main.game.adapter

import com.alderio.boon.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GameListLabelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_game_ranking_label) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvGameRankingLabelName, item)
    }
}
