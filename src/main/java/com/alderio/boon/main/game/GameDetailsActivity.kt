/*
 * Shows one game's details screen. It reads a game ID and a starting tab index from the intent
 * extras, and builds three tab pages in a ViewPager linked to the TabLayout. It also asks the
 * activity-scoped GameViewModel for the game details and the user service data. When the details
 * arrive, fillData fills the header views, and when a video URL is present it creates one looping,
 * muted ExoPlayer that plays in place of the header image. The exchange button goes through
 * checkLogin to request a code, and a successful result opens a popup named after the already
 * loaded game, while the activity lifecycle pauses, resumes and releases the player.
 */
package com.alderio.boon.main.game

import android.net.Uri
import android.view.LayoutInflater
import android.widget.CheckBox
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.alderio.boon.R
import com.alderio.boon.callback.AppPagerAdapter
import com.alderio.boon.custom.setOnClickAntiShakeListener
import com.alderio.boon.custom.setTransitionStatus
import com.alderio.boon.databinding.ActivityGameDetailsBinding
import com.alderio.boon.databinding.IncludeAppRecyclerBinding
import com.alderio.boon.entity.GameDetails
import com.alderio.boon.jetpack.vm.GameViewModel
import com.alderio.boon.main.checkLogin
import com.alderio.boon.main.game.adapter.GameListLabelAdapter
import com.alderio.boon.main.popup.GameExchangePopup
import com.alderio.boon.main.toServiceMessageActivity
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status
import com.module.lemlin.image.loadImage
import com.module.lemlin.owner.OwnerViewBindingActivity
import com.module.lemlin.owner.OwnerViewBindingFragment

class GameDetailsActivity : OwnerViewBindingActivity<ActivityGameDetailsBinding>() {

    companion object {
        /**
         * The order of these titles must match the fragment list in the adapter, because both are
         * looked up by the same tab position.
         */
        private val tabs = arrayOf("详情", "福利", "开服")
    }

    /**播放器*/
    private var mSimpleExoPlayer: SimpleExoPlayer? = null

    /**适配器*/
    private val mAppPagerAdapter: AppPagerAdapter by lazy {
        object : AppPagerAdapter(supportFragmentManager, tabs) {
            /**
             * The three fragments are created once per adapter and returned by index, so a
             * position outside 0..2 would throw IndexOutOfBoundsException.
             */
            private val fragments = mutableListOf<OwnerViewBindingFragment<IncludeAppRecyclerBinding>>(
                GameDetailsFragment.newInstance(),
                GameWelfareFragment.newInstance(),
                GameServiceFragment.newInstance()
            )

            override fun fragment(position: Int): Fragment {
                return fragments[position]
            }
        }
    }

    /**兑换弹窗*/
    private val mGameExchangePopup: GameExchangePopup by lazy {
        GameExchangePopup(this)
    }

    /**
     * 获取游戏ID
     */
    internal val mGameId: String
        get() = intent.extras?.getString("KEY_GAME_DETAILS_ID").orEmpty()

    /**
     * 获取初始选项卡下标
     */
    private val mAction: Int
        get() = try {
            val action = intent.extras?.getString("KEY_GAME_DETAILS_INDEX") ?: "0"
            action.toInt()
        } catch (e: Exception) {
            0
        }

    /**
     * 共享
     */
    internal val mViewModel: GameViewModel by lazy {
        // The ViewModel is scoped to this activity and is internal, so other classes in the module
        // that hold this activity reach the same instance.
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)
        ).get(GameViewModel::class.java)
    }

    override fun getInflate(): (inflater: LayoutInflater) -> ActivityGameDetailsBinding {
        return ActivityGameDetailsBinding::inflate
    }

    override fun initView() {
        //适配状态栏
        mViewBinding.apply {
            tbGameDetailsBar.apply {
                BarUtils.addMarginTopEqualStatusBarHeight(this)
            }
        }
        //点击事件
        mViewBinding.apply {
            ivGameDetailsBack.setOnClickListener {
                finish()
            }
        }
        //选项卡
        mViewBinding.apply {
            tabGameDetailsKind.apply {
                // Three tabs are added here, so the index read from mAction is only valid in the
                // range 0..2.
                tabs.forEach {
                    addTab(newTab().setText(it))
                }
            }
        }
        //滚动容器
        mViewBinding.apply {
            vpGameDetailsBody.adapter = mAppPagerAdapter
        }
        //绑定
        mViewBinding.apply {
            tabGameDetailsKind.setupWithViewPager(vpGameDetailsBody)
            // The selection must come after setupWithViewPager, because binding rebuilds the tabs
            // from the pager. An index such as 5 makes getTabAt return null, so nothing is
            // selected and the first page stays shown.
            tabGameDetailsKind.getTabAt(mAction)?.select()
        }
        //静音
        mViewBinding.apply {
            // The mute checkbox sets the volume to 1.0 when checked and 0.0 when unchecked. Before
            // a video has created the player, the null check makes it do nothing.
            pvGameDetailsPlayer.findViewById<CheckBox>(R.id.exo_volume)
                .setOnCheckedChangeListener { _, isChecked ->
                    mSimpleExoPlayer?.apply {
                        volume = if (isChecked) 1.0f else 0.0f
                    }
                }
        }
        //客服
        mViewBinding.apply {
            tvGameDetailsConnectService.setOnClickAntiShakeListener {
                toServiceMessageActivity()
            }
        }
        //兑换
        mViewBinding.apply {
            tvGameDetailsExchangeCode.setOnClickAntiShakeListener {
                checkLogin {
                    mViewModel.gameExchangeCode(mGameId)
                }
            }
        }
    }

    override fun initData() {
        // Both requests start here, and their results come back only through the LiveData observed
        // in initViewMode.
        mViewModel.gameDetails(mGameId)
        mViewModel.userService()
    }

    override fun initViewMode() {
        //游戏详情
        mViewModel.gameDetailsLiveData.observe(this) {
            // The multi-state layout shows loading or error from the response, and only a SUCCESS
            // with non-null nested data fills the views.
            mViewBinding.mslMultiStateLayout.setLoadingStatus(it)
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.data?.apply {
                        fillData(this)
                    }
                }
                else -> {
                    //失败
                }
            }
        }
        //点卡兑换
        mViewModel.gameExchangeCodeLiveData.observe(this) {
            setTransitionStatus(it)
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.data?.apply {
                        // The popup title comes from the last details value, and it becomes an
                        // empty string if the details have not loaded yet.
                        val gameName = mViewModel.gameDetailsLiveData.value?.data?.data?.name.orEmpty()
                        mGameExchangePopup.fillData(gameName, this).showPopupWindow()
                    }
                }
                else -> {
                    //失败
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback resumes only when the player exists and is not already playing, which avoids
        // calling play twice.
        if (mSimpleExoPlayer?.isPlaying != true)
            mSimpleExoPlayer?.play()
    }

    override fun onPause() {
        super.onPause()
        mSimpleExoPlayer?.pause()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here but the field is not cleared, so it must not be used after
        // this point.
        mSimpleExoPlayer?.release()
    }

    /**
     * 填充数据
     */
    private fun fillData(gd: GameDetails) {
        //图片
        mViewBinding.apply {
            ivGameDetailsImage.loadImage(
                gd.image ?: R.mipmap.ic_80003,
                R.mipmap.ic_80003,
                R.mipmap.ic_80003
            )
        }
        //视频
        mViewBinding.ivGameDetailsImage.isGone = !gd.video.isNullOrEmpty()
        gd.video?.apply {
            if (isNotEmpty()) {
                // The player is built only once, and later details results reuse it and swap in
                // the new media item through setMediaItem.
                if (mSimpleExoPlayer == null) {
                    mSimpleExoPlayer = SimpleExoPlayer.Builder(this@GameDetailsActivity)
                        .build()
                    mSimpleExoPlayer?.apply {
                        // The video loops forever and starts muted at volume 0.0, and the mute
                        // checkbox can change that.
                        repeatMode = Player.REPEAT_MODE_ALL
                        volume = 0.0f
                    }
                    mViewBinding.pvGameDetailsPlayer.player = mSimpleExoPlayer
                }
                mSimpleExoPlayer?.apply {
                    setMediaItem(MediaItem.fromUri(Uri.parse(gd.video)))
                    prepare()
                    play()
                }
            }
        }
        //基本信息
        mViewBinding.apply {
            includeGameDetails1.apply {
                ivGame1Icon.loadImage(
                    gd.icon ?: R.mipmap.ic_80008,
                    R.mipmap.ic_80008,
                    R.mipmap.ic_80008
                )
                tvGame1Name.text = gd.name
                // For example, type "RPG" and number 120 give "RPG\t·\t120次下载".
                tvGame1Type.text =
                    buildString { append(gd.type).append("\t·\t").append(gd.number).append("次下载") }
            }
        }
        //游戏标签
        mViewBinding.apply {
            includeGameDetails1.apply {
                rvGame1LabelBody.apply {
                    // The label list scrolls sideways, and a new adapter is attached each time
                    // fillData runs.
                    layoutManager = LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                    adapter = GameListLabelAdapter().apply {
                        setNewInstance(gd.biaoqian.toMutableList())
                    }
                }
            }
        }
    }

}
