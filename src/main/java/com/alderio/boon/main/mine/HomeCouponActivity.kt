/*
 * Coupon screen with isHome set to true, so it shows the game voucher title and list instead of
 * the user's own coupons.
 */
package com.alderio.boon.main.mine

class HomeCouponActivity : MineCouponActivity() {
    override val isHome = true
}
