/*
 * Binds coupons into item_coupon rows. The claim button shows only when built with isHome true,
 * and both its label and its enabled state come from is_get.
 */
package com.alderio.boon.main.mine.adapter

import com.alderio.boon.R
import com.alderio.boon.entity.Coupon
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CouponAdapter(private val isHome: Boolean) : BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.item_coupon) {
    init {
        // Registers the claim button, so the caller's child-click listener receives its taps.
        addChildClickViewIds(R.id.tvCouponGet)
    }

    override fun convert(holder: BaseViewHolder, item: Coupon) {
        holder.setText(R.id.tvCouponName, item.name)
            .setText(R.id.tvCouponMoney, "¥${item.money}")
            .setText(R.id.tvCouponGet, if (item.is_get == 1) "已领取" else "领取")
            .setGone(R.id.tvCouponGet, !isHome)
        // Enabled only when is_get is 0, so a claimed coupon (1) can't be tapped again.
        holder.getView<android.view.View>(R.id.tvCouponGet).isEnabled = item.is_get == 0
    }
}
