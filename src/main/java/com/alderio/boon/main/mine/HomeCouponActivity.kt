package com.alderio.boon.main.mine

/**
 * 游戏代金券：可领取
 */
class HomeCouponActivity : MineCouponActivity() {
    override val isHome = true
}
