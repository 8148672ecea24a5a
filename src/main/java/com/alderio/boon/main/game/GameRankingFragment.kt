/*
 * Shows one game ranking list in a fragment, with category tabs above a list that supports
 * pull-to-refresh and load-more. Data moves through GameViewModel: initData requests the
 * categories, and their arrival builds the tabs. Selecting a tab posts a GameUpdate to
 * selectedClassifyIdLiveData, whose observer requests a ranking page for this fragment's type and
 * the chosen category. A load-more result is appended to the adapter and any other result replaces
 * its contents. Refresh and load-more resend the last posted GameUpdate, so they only fetch
 * rankings once a tab has been selected.
 */
package com.alderio.boon.main.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.alderio.boon.R
import com.alderio.boon.custom.setTransitionStatusE
import com.alderio.boon.databinding.FragmentGameRankingBinding
import com.alderio.boon.entity.ClassifyTab
import com.alderio.boon.entity.GameBean
import com.alderio.boon.jetpack.vm.GameViewModel
import com.alderio.boon.main.game.adapter.Game1Adapter
import com.alderio.boon.main.toGameDetailsActivity
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status
import com.module.lemlin.image.loadImage
import com.module.lemlin.owner.OwnerViewBindingFragment

class GameRankingFragment : OwnerViewBindingFragment<FragmentGameRankingBinding>() {

    /**
     * Scoped to this fragment and built with the application-based factory on first access, so the
     * observers in initViewMode and the listeners in initView share one instance.
     */
    private val mViewModel: GameViewModel by lazy {
        ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory(
                OwnerApplication.getApplication()
            )
        )[GameViewModel::class.java]
    }

    /**
     * Read from the arguments on every access. A missing bundle or key gives 0, and newInstance(2)
     * gives 2.
     */
    private val mType: Int
        get() = arguments?.getInt(KEY_RANKING_TYPE)?:0

    /**
     * 类型Adapter
     */
    private val mGame1Adapter: Game1Adapter<GameBean> by lazy {
        // The style is chosen once: 1 maps to RANKING_1, 2 to RANKING_2, and 0 or any other value
        // to RANKING_0. For type 0, the ranking observer may later switch the style with setType.
        Game1Adapter<GameBean>(
            when (mType) {
                1 -> Game1Adapter.Type.GAME_LIST_RANKING_1
                2 -> Game1Adapter.Type.GAME_LIST_RANKING_2
                else -> Game1Adapter.Type.GAME_LIST_RANKING_0
            }
        )
    }

    override fun getInflate(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentGameRankingBinding {
        return FragmentGameRankingBinding::inflate
    }

    override fun initView() {
        mViewBinding.includeAppRefresh.rvAppRefreshBody.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mGame1Adapter
        }
        // 列表分类
        mViewBinding.tabGameRankingKind.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag holds the category id set in fillDataTab, and a null tag falls back to
                // "0". Posting only records the selection; the observer on
                // selectedClassifyIdLiveData does the fetch.
                mViewModel.selectedClassifyIdLiveData.postValue(
                    GameViewModel.GameUpdate(tab?.tag?.toString() ?: "0")
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        mViewBinding.includeAppRefresh.mSmartRefreshLayout.setOnRefreshListener {
            // If categories are loaded and non-empty, the current selection is reposted without
            // the load-more flag to fetch the first page again, or the spinner stops if nothing is
            // selected yet. If categories are null or empty, they are requested again instead.
            mViewModel.gameClassifyLiveData.value?.data?.data.takeIf { it.isNullOrEmpty().not() }?.apply {
                mViewModel.selectedClassifyIdLiveData.value?.let {
                    mViewModel.selectedClassifyIdLiveData.postValue(
                        GameViewModel.GameUpdate(it.type)
                    )
                } ?: mViewBinding.includeAppRefresh.mSmartRefreshLayout.finishRefresh()
            } ?: mViewModel.gameClassify()
        }
        // Reposts the current category with isLoadMore set to true. Without a selection there is
        // nothing to page, so the spinner is stopped.
        mViewBinding.includeAppRefresh.mSmartRefreshLayout.setOnLoadMoreListener {
            mViewModel.selectedClassifyIdLiveData.value?.let {
                mViewModel.selectedClassifyIdLiveData.postValue(
                    GameViewModel.GameUpdate(it.type, true)
                )
            } ?: mViewBinding.includeAppRefresh.mSmartRefreshLayout.finishLoadMore()
        }
    }

    override fun initData() {
        mViewModel.gameClassify()
    }

    override fun initViewMode() {
        mViewModel.gameClassifyLiveData.observe(viewLifecycleOwner) {
            setTransitionStatusE(it, mGame1Adapter, mViewBinding.includeAppRefresh.mSmartRefreshLayout)
            // Only successful results go past this point; other statuses are left to the call
            // above.
            if (it.status != Status.SUCCESS) return@observe
            // 分类列表
            fillDataTab(it.data?.data?.takeUnless { it.isNullOrEmpty() }?:return@observe)
        }
        mViewModel.gameRankingLiveData.observe(viewLifecycleOwner) {
            setTransitionStatusE(it, mGame1Adapter, mViewBinding.includeAppRefresh.mSmartRefreshLayout)
            if (it.status != Status.SUCCESS) return@observe
            // A response missing either the load-more flag or the list is dropped entirely.
            val isLoadMore = it.data?.isLoadMore ?: return@observe
            val list = it.data?.data?.toMutableList() ?: return@observe
            if (isLoadMore) {
                mGame1Adapter.addData(list)
            } else {
                // Only type 0 gets a podium. For example, a first page of 10 games puts games 1 to
                // 3 in the header and the other 7 in the list. RANKING_0 is set again because a
                // shorter page may have switched the style earlier.
                if (mType == 0 && list.size >= 3) {
                    mGame1Adapter.setType(Game1Adapter.Type.GAME_LIST_RANKING_0)
                    val podium = list.take(3)
                    val headerView = createViewRankingTitle(podium[0], podium[1], podium[2])
                    mGame1Adapter.setHeaderView(headerView)
                    list.removeAll(podium)
                }else if(mType == 0){
                    // With fewer than three games there is no podium, so any old header is removed
                    // and the plain RANKING_1 style is used.
                    mGame1Adapter.removeAllHeaderView()
                    mGame1Adapter.setType(Game1Adapter.Type.GAME_LIST_RANKING_1)
                }
                mGame1Adapter.setNewInstance(list)
            }
        }
        mViewModel.selectedClassifyIdLiveData.observe(viewLifecycleOwner) {
            // The fragment type is sent as a string together with the category and the paging flag
            // from the posted update.
            mViewModel.gameRanking(mType.toString(), it.type, it.isLoadMore)
        }
    }

    /**
     * 填充标签数据
     */
    private fun fillDataTab(classifyTab: List<ClassifyTab>): TabLayout {
        // Each category becomes a tab with a custom label view, and its id is stored in the tag
        // that onTabSelected reads. New tabs are added after any tabs the layout already holds,
        // and the tab row is made visible afterwards.
        val context = requireContext()
        val tab = mViewBinding.tabGameRankingKind
        classifyTab.forEach { classify ->
            tab.newTab().also {
                it.customView = LayoutInflater.from(context)
                    .inflate(R.layout.item_game_ranking_label, null)
                    .apply {
                        findViewById<TextView>(
                            R.id.tvGameRankingLabelName
                        ).text = classify.name
                    }
                it.tag = classify.id
            }.apply { tab.addTab(this) }
        }
        tab.isVisible = true
        return tab
    }

    /**
     * 创建标题view
     */
    private fun createViewRankingTitle(
        game1: GameBean,
        game2: GameBean,
        game3: GameBean
    ): View {
        // Inflated without a parent because the adapter attaches it as the list header. A missing
        // icon falls back to the same mipmap that is used for placeholder and error.
        val headerView =
            LayoutInflater.from(requireContext()).inflate(R.layout.include_ranking_title, null)
        loadImage(headerView.findViewById(R.id.ivGameRankingNo1Icon),
            game1.icon ?: R.mipmap.ic_80008,R.mipmap.ic_80008,R.mipmap.ic_80008)
        loadImage(headerView.findViewById(R.id.ivGameRankingNo2Icon),
            game2.icon ?: R.mipmap.ic_80008,R.mipmap.ic_80008,R.mipmap.ic_80008)
        loadImage(headerView.findViewById(R.id.ivGameRankingNo3Icon),
            game3.icon ?: R.mipmap.ic_80008,R.mipmap.ic_80008,R.mipmap.ic_80008)
        headerView.findViewById<TextView>(R.id.tvGameRankingNo1Name).text = game1.name
        headerView.findViewById<TextView>(R.id.tvGameRankingNo2Name).text = game2.name
        headerView.findViewById<TextView>(R.id.tvGameRankingNo3Name).text = game3.name
        headerView.findViewById<TextView>(R.id.tvGameRankingNo1Type).text = game1.type
        headerView.findViewById<TextView>(R.id.tvGameRankingNo2Type).text = game2.type
        headerView.findViewById<TextView>(R.id.tvGameRankingNo3Type).text = game3.type
        // Each podium place has two clickable areas, a ConstraintLayout and a LinearLayout, and
        // both open the same game. A null id makes the click do nothing.
        headerView.findViewById<ConstraintLayout>(R.id.constraintLayout1)
            .setOnClickListener { toGameDetailsActivity(game1.id ?: return@setOnClickListener) }
        headerView.findViewById<ConstraintLayout>(R.id.constraintLayout2)
            .setOnClickListener { toGameDetailsActivity(game2.id ?: return@setOnClickListener) }
        headerView.findViewById<ConstraintLayout>(R.id.constraintLayout3)
            .setOnClickListener { toGameDetailsActivity(game3.id ?: return@setOnClickListener) }
        headerView.findViewById<LinearLayout>(R.id.linearLayout1)
            .setOnClickListener { toGameDetailsActivity(game1.id ?: return@setOnClickListener) }
        headerView.findViewById<LinearLayout>(R.id.linearLayout2)
            .setOnClickListener { toGameDetailsActivity(game2.id ?: return@setOnClickListener) }
        headerView.findViewById<LinearLayout>(R.id.linearLayout3)
            .setOnClickListener { toGameDetailsActivity(game3.id ?: return@setOnClickListener) }
        return headerView
    }

    companion object {

        private const val KEY_RANKING_TYPE = "KEY_RANKING_TYPE"

        /**
         * 排行榜 Fragment
         * @param type 排行类型
         * */
        fun newInstance(type: Int): GameRankingFragment {
            // The type is stored in the arguments so that mType can read it back when the fragment
            // is recreated.
            return GameRankingFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_RANKING_TYPE, type)
                }
            }
        }
    }
}
