/*
 * Mine page showing the login state. The name and the button text always come from SPSConstance.
 * The mineInfo response and the IsLogin bus event only trigger a redraw or a reload, never a
 * direct read of response data.
 */
package com.alderio.boon.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.alderio.boon.R
import com.alderio.boon.app.AppFlowBus
import com.alderio.boon.app.SPSConstance
import com.alderio.boon.custom.setOnClickAntiShakeListener
import com.alderio.boon.databinding.FragmentMainMineBinding
import com.alderio.boon.entity.IsLogin
import com.alderio.boon.jetpack.vm.MineViewModel
import com.alderio.boon.main.popup.SystemTipsPopup
import com.blankj.utilcode.util.BarUtils
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.owner.OwnerViewBindingFragment

class MainMineFragment : OwnerViewBindingFragment<FragmentMainMineBinding>() {

    companion object {
        fun newInstance() = MainMineFragment()
    }

    private val mViewModel: MineViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)).get(MineViewModel::class.java)
    }

    /**
     * Confirming with tvSystemTipsSure clears the stored user and posts IsLogin(false) on
     * AppFlowBus, the same event this page observes to reload itself.
     */
    private val mSystemTipsPopup: SystemTipsPopup by lazy {
        SystemTipsPopup(requireContext()) {
            if (it.id == R.id.tvSystemTipsSure) {
                SPSConstance.clearUser()
                AppFlowBus.post(IsLogin::class.java, IsLogin(false))
            }
        }.setTitle("提示").setMessage("确定退出登录吗？").setVisibleClose()
    }

    override fun getInflate(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMainMineBinding = FragmentMainMineBinding::inflate

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(mViewBinding.tvMineName)
        mViewBinding.tvMineLogin.setOnClickAntiShakeListener {
            // When logged in, the button asks to confirm logout; when logged out, it opens the
            // login screen.
            if (checkLogin()) mSystemTipsPopup.showPopupWindow() else toAccessActivity(AccessAction.LOGIN_CHANNEL)
        }
    }

    override fun initViewMode() {
        // Redraws on every update, START and FAILURE included, because fillData reads the cache
        // that mineInfo fills on success.
        mViewModel.mineInfoLiveData.observe(viewLifecycleOwner) { fillData() }
        AppFlowBus.observe<IsLogin>(viewLifecycleOwner, IsLogin::class.java) { initData() }
    }

    override fun initData() {
        fillData()
        // The cached name is drawn first, then refreshed when mineInfo returns.
        if (checkLogin()) mViewModel.mineInfo()
    }

    private fun fillData() {
        val login = checkLogin()
        // The nickname from userMine is used first, then the one from userInfo. Right after login
        // only userInfo is set, so its name shows until mineInfo fills userMine.
        mViewBinding.tvMineName.text = if (login) SPSConstance.userMine?.nickname ?: SPSConstance.userInfo?.nickname else "未登录"
        mViewBinding.tvMineLogin.text = if (login) "退出登录" else "登录"
    }
}
