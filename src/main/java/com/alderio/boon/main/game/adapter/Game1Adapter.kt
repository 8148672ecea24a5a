/*
 * Binds GameBean rows to include_game_1 with an icon, a name with an optional rank prefix, and the
 * game type; the rank style can change after creation through setType.
 */
package com.alderio.boon.main.game.adapter

import android.widget.ImageView
import com.alderio.boon.R
import com.alderio.boon.entity.GameBean
import com.alderio.boon.main.toGameDetailsActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.module.lemlin.image.loadImage

/**
 * 游戏列表：排行类型决定名次，点击打开游戏详情
 */
class Game1Adapter<T : GameBean>(private var type: Type) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.include_game_1) {

    enum class Type {
        /** 领奖台之后的榜单，名次从 4 开始 */
        GAME_LIST_RANKING_0,
        /** 名次从 1 开始 */
        GAME_LIST_RANKING_1,
        /** 不显示名次 */
        GAME_LIST_RANKING_2
    }

    init {
        // A row with a null id ignores the click.
        setOnItemClickListener { _, _, position ->
            getItem(position).id?.let { toGameDetailsActivity(it) }
        }
    }

    fun setType(type: Type) {
        this.type = type
        // Every row is redrawn so that the rank prefixes match the new type.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        // Header views are subtracted so that ranks count only data rows: with one header, the
        // first item is at layout position 1 and still gets position 0.
        val position = holder.layoutPosition - headerLayoutCount
        val name = when (type) {
            // Position 0 shows "4. name", continuing after the three entries above the list.
            Type.GAME_LIST_RANKING_0 -> "${position + 4}. ${item.name}"
            Type.GAME_LIST_RANKING_1 -> "${position + 1}. ${item.name}"
            Type.GAME_LIST_RANKING_2 -> item.name
        }
        // A null icon loads the ic_80008 resource instead.
        holder.getView<ImageView>(R.id.ivGame1Icon).loadImage(item.icon ?: R.mipmap.ic_80008, R.mipmap.ic_80008, R.mipmap.ic_80008)
        holder.setText(R.id.tvGame1Name, name).setText(R.id.tvGame1Type, item.type)
    }
}
