/*
 * Hosts four main tabs in a view pager that a bottom navigation bar drives, and recolours the
 * status bar whenever a tab's fragment resumes. initView builds the pages and links the bar to the
 * pager. initViewMode subscribes to the view model's update and download results and to login
 * changes. initData starts the update check, whose result fills the update popup. Confirming that
 * popup starts a download whose progress, failure or finished file drives the progress popup and
 * the install. A new intent can choose the tab by index.
 */
package com.alderio.boon

import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.alderio.boon.app.AppFlowBus
import com.alderio.boon.app.GT_FORCE_LOGIN
import com.alderio.boon.base.BaseViewModel
import com.alderio.boon.databinding.ActivityMainBinding
import com.alderio.boon.entity.IsLogin
import com.alderio.boon.main.AccessAction
import com.alderio.boon.main.MainGameFragment
import com.alderio.boon.main.MainHomeFragment
import com.alderio.boon.main.MainMineFragment
import com.alderio.boon.main.MainServiceFragment
import com.alderio.boon.main.game.GameH5Activity
import com.alderio.boon.main.popup.AppUpDatePopup
import com.alderio.boon.main.popup.ProgressPopup
import com.alderio.boon.main.toAccessActivity
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status
import com.module.lemlin.http.msg
import com.module.lemlin.owner.OwnerViewBindingActivity
import kotlinx.coroutines.Job

class MainActivity : OwnerViewBindingActivity<ActivityMainBinding>() {

    /**
     * Back needs two presses within 2000 ms to leave. mExitTime starts at 0, so the first press
     * always shows the toast and records the time. Returning true consumes the key so the system
     * does not act on it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                toast("再按一次退出程序")
                mExitTime = System.currentTimeMillis()
            } else {
                onBackPressed()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getInflate(): (inflater: LayoutInflater) -> ActivityMainBinding = ActivityMainBinding::inflate

    /**
     * Time of the last back press that showed the exit toast, in milliseconds. Zero means no press
     * has been recorded yet.
     */
    private var mExitTime: Long = 0

    /**
     * The pager is built with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page
     * reaches resumed and this callback sets the bar style for the tab on screen. Other fragment
     * types fall through the when unchanged.
     */
    private val fragmentLifecycleCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            when (f) {
                is MainHomeFragment -> {
                    // 首页
                    BarUtils.setStatusBarLightMode(f.requireActivity(), false)
                    // The home fragment's live data value becomes the alpha. It is capped at 255,
                    // so 300 becomes 255, and null gives 0, a fully transparent main colour.
                    val alpha = f.mViewModel.changeBarStyleLiveData.value ?: 0
                    val mAlpha = if (alpha > 255) 255 else alpha
                    val color = ColorUtils.setAlphaComponent(ColorUtils.getColor(R.color.colorMain), mAlpha)
                    BarUtils.setStatusBarColor(f.requireActivity(), color)
                }
                is MainGameFragment -> {
                    // 游戏
                    BarUtils.setStatusBarLightMode(f.requireActivity(), false)
                    BarUtils.setStatusBarColor(f.requireActivity(), ColorUtils.getColor(R.color.colorMain))
                }
                is MainServiceFragment -> {
                    BarUtils.setStatusBarLightMode(f.requireActivity(), false)
                    BarUtils.setStatusBarColor(f.requireActivity(), Color.TRANSPARENT)
                }
                is MainMineFragment -> {
                    // 我的
                    BarUtils.setStatusBarLightMode(f.requireActivity(), false)
                    BarUtils.setStatusBarColor(f.requireActivity(), Color.TRANSPARENT)
                }
            }
        }
    }

    override fun initView() {
        val mFragmentList = mutableListOf(
            MainHomeFragment.newInstance(),
            MainGameFragment.newInstance(),
            MainServiceFragment.newInstance(),
            MainMineFragment.newInstance()
        )
        mViewBinding.viewPagerMain.apply {
            // A limit equal to the page count keeps all four pages attached, so switching tabs
            // does not recreate them.
            offscreenPageLimit = mFragmentList.size
            setScrollAnim(false)
            adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int = mFragmentList.size
                override fun getItem(position: Int): Fragment = mFragmentList[position]
                // With an empty body the adapter never removes a page's fragment, so each tab
                // keeps its state.
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    // 页面保持不销毁.
                }
            }
        }
        // Maps menu ids to pager positions in the same order as mFragmentList. An unknown id falls
        // back to page 0. Returning true marks the item as selected.
        mViewBinding.navViewMain.setOnNavigationItemSelectedListener { item ->
            val index = when (item.itemId) {
                R.id.item_main_home -> 0
                R.id.item_main_game -> 1
                R.id.item_main_service -> 2
                R.id.item_main_mine -> 3
                else -> 0
            }
            mViewBinding.viewPagerMain.currentItem = index
            true
        }
        // Passing true also reports nested child fragments, but only the four tab types match in
        // the callback. It is unregistered in onDestroy.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true)
    }

    override fun initViewMode() {
        mViewModel.userAppUpdateLiveData.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    // If the update result carries no data, no popup is shown.
                    val mData = it.data?.data ?: return@observe
                    mAppUpDatePopup
                        .setContent(mData.update_log)
                        .showPopupWindow()
                }
                else -> {
                }
            }
        }

        mViewModel.userDownloadLiveData.observe(this) {
            when (it.status) {
                // START resets and shows the progress popup. SUCCESS hides it and installs the
                // file at the returned path. FAILURE hides it and shows the error message. Other
                // states are ignored.
                Status.START -> {
                    mProgressPopup.resetProgress()
                    mProgressPopup.showPopupWindow()
                }
                Status.SUCCESS -> {
                    mProgressPopup
                        .dismiss()
                    val path = it.data?.data ?: return@observe

                    // 下载完成后安装APP.
                    AppUtils.installApp(path)
                }
                Status.FAILURE -> {
                    mProgressPopup.dismiss()

                    toast(it.error?.msg)
                }
                else -> {
                }
            }
        }


        // Any login change closes GameH5Activity. The login screen opens only when the user is
        // logged out and GT_FORCE_LOGIN is set.
        AppFlowBus.observe<IsLogin>(this, IsLogin::class.java) {
            ActivityUtils.finishActivity(GameH5Activity::class.java)
            // 未登录时根据 GT_FORCE_LOGIN 决定是否弹出登录窗口
            if (!it.isLogin && GT_FORCE_LOGIN) {
                toAccessActivity(AccessAction.LOGIN_CHANNEL)
            }
        }
    }

    override fun initData() {
        // 检查APP更新.
        mViewModel.userAppUpDate(5000L)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra counts as "0". A non-numeric value makes toInt throw, and the catch
        // turns it into 0. An index outside 0 to 3 also selects home.
        val index = try {
            val tab = intent?.extras?.getString("KEY_MAIN_INDEX") ?: "0"
            tab.toInt()
        } catch (e: Exception) {
            0
        }
        when (index) {
            0 -> {
                mViewBinding.navViewMain.selectedItemId = R.id.item_main_home
            }
            1 -> {
                mViewBinding.navViewMain.selectedItemId = R.id.item_main_game
            }
            2 -> {
                mViewBinding.navViewMain.selectedItemId = R.id.item_main_service
            }
            3 -> {
                mViewBinding.navViewMain.selectedItemId = R.id.item_main_mine
            }
            else -> {
                mViewBinding.navViewMain.selectedItemId = R.id.item_main_home
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        mCountdownJob?.cancel()

        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
    }

    /**
     * Both callbacks are empty, so the popup only reports progress and is dismissed in code.
     */
    private val mProgressPopup by lazy { ProgressPopup(this, {}, {}) }

    private val mAppUpDatePopup: AppUpDatePopup by lazy {
        // On confirm, the APK URL is taken from the latest update result. If it is missing,
        // nothing is downloaded. Each reported progress value is passed to mProgressPopup.
        AppUpDatePopup(this, {
            mAppUpDatePopup.dismiss()
            val downloadUrl = mViewModel.userAppUpdateLiveData.value?.data?.data?.apk_file_url ?: return@AppUpDatePopup

            mViewModel.userDownload(downloadUrl) { progress ->
                mProgressPopup.setProgress(progress)
            }
        })
    }

    /**
     * Built through AndroidViewModelFactory with this activity as owner, so the update and
     * download live data observed above all belong to one view model instance.
     */
    private val mViewModel by lazy { ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)).get(BaseViewModel::class.java) }

    private var mCountdownJob: Job? = null
}
