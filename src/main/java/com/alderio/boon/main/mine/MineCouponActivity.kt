/*
 * Coupon list screen used in two modes: isHome chooses the title, the adapter mode and which list
 * is requested. Claiming an item needs login, and a successful claim requests the whole list
 * again.
 */
package com.alderio.boon.main.mine

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alderio.boon.custom.setTransitionStatus
import com.alderio.boon.databinding.ActivityCouponBinding
import com.alderio.boon.jetpack.vm.MineViewModel
import com.alderio.boon.main.checkLogin
import com.alderio.boon.main.mine.adapter.CouponAdapter
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status
import com.module.lemlin.owner.OwnerViewBindingActivity

open class MineCouponActivity : OwnerViewBindingActivity<ActivityCouponBinding>() {

    /**
     * true 时为可领取的游戏代金券
     */
    protected open val isHome = false

    private val mViewModel: MineViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)).get(MineViewModel::class.java)
    }

    /**
     * Lazy so that isHome is read after construction. A subclass override such as
     * HomeCouponActivity's is not yet set while this class initializes, so an eager read would see
     * false.
     */
    private val mCouponAdapter by lazy { CouponAdapter(isHome) }

    override fun getInflate(): (inflater: LayoutInflater) -> ActivityCouponBinding = ActivityCouponBinding::inflate

    override fun initView() {
        mViewBinding.flCouponBar.setTitleTextContent(if (isHome) "游戏代金券" else "我的优惠券")
        mViewBinding.rvCouponBody.layoutManager = LinearLayoutManager(this)
        mViewBinding.rvCouponBody.adapter = mCouponAdapter
        // Claiming needs login, and a null id is sent as an empty string.
        mCouponAdapter.setOnItemChildClickListener { _, _, position ->
            checkLogin { mViewModel.mineAddCoupon(mCouponAdapter.getItem(position).id.orEmpty()) }
        }
    }

    override fun initViewMode() {
        mViewModel.mineCouponLiveData.observe(this) {
            setTransitionStatus(it)
            if (it.status == Status.SUCCESS) mCouponAdapter.setNewInstance(it.data?.data)
        }
        mViewModel.mineAddCouponLiveData.observe(this) {
            setTransitionStatus(it)
            if (it.status == Status.SUCCESS) {
                toast("领取成功")
                // After a successful claim, the list is requested again through initData.
                initData()
            }
        }
    }

    override fun initData() {
        mViewModel.mineCoupon(isHome)
    }
}
