/*
 * Requests for the mine area: user info, coupon lists, claiming a coupon, and rich text by type.
 */
package com.alderio.boon.jetpack.vm

import android.app.Application
import com.alderio.boon.app.NEW_APPS_GET_AGREEMENT
import com.alderio.boon.app.NEW_APPS_VOUCHER_YOUXI
import com.alderio.boon.app.SPSConstance
import com.alderio.boon.app.USER_ADD_COUPON
import com.alderio.boon.app.USER_MY_COUPON
import com.alderio.boon.app.USER_MY_INFO
import com.alderio.boon.base.BaseViewModel
import com.alderio.boon.base.ResponseLiveData
import com.alderio.boon.entity.Coupon
import com.alderio.boon.entity.UserMine

class MineViewModel(application: Application) : BaseViewModel(application) {

    val mineInfoLiveData = ResponseLiveData<UserMine>()
    val mineCouponLiveData = ResponseLiveData<MutableList<Coupon>>()
    val mineAddCouponLiveData = ResponseLiveData<Any>()
    val mineRichTextLiveData = ResponseLiveData<String>()

    /**
     * On success with non-null data, the info is also cached in SPSConstance.userMine, which
     * MainMineFragment reads for the nickname.
     */
    fun mineInfo() = post(mineInfoLiveData, USER_MY_INFO) { body -> body.data?.let { SPSConstance.userMine = it } }

    /**
     * isHome true lists game vouchers from NEW_APPS_VOUCHER_YOUXI, and false lists the user's own
     * coupons from USER_MY_COUPON; both results go to the same LiveData.
     */
    fun mineCoupon(isHome: Boolean) = post(mineCouponLiveData, if (isHome) NEW_APPS_VOUCHER_YOUXI else USER_MY_COUPON)

    fun mineAddCoupon(id: String) = post(mineAddCouponLiveData, USER_ADD_COUPON, "id" to id)

    fun mineRichText(type: String) = post(mineRichTextLiveData, NEW_APPS_GET_AGREEMENT, "type" to type)
}
