/*
 * Binds each GameExchange to a row with its name, its code after a fixed label, and its create_at
 * value. It also exposes the copy and connect buttons as child clicks.
 */
package com.alderio.boon.main.service.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alderio.boon.R
import com.alderio.boon.entity.GameExchange

/**
 * 类 名 称：ServiceExchangeAdapter
 * 功能描述：兑换码列表适配器
 */
class ServiceExchangeAdapter : BaseQuickAdapter<GameExchange, BaseViewHolder>(R.layout.item_service_exchange) {
    init {
        // Registering these ids lets the owner receive copy and connect taps through the adapter's
        // child-click listener.
        addChildClickViewIds(R.id.tvServiceExchangeCopy, R.id.tvServiceExchangeConnect)
    }

    override fun convert(holder: BaseViewHolder, item: GameExchange) {
        // Each field is written as it stands, with no formatting beyond the code's label prefix.
        holder.setText(R.id.tvServiceExchangeName, item.name)
            .setText(R.id.tvServiceExchangeCode, "兑换码：${item.code}")
            .setText(R.id.tvServiceExchangeTime, item.create_at)
    }
}
