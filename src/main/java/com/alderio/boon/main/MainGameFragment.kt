/*
 * Game tab page: three ranking pages in a ViewPager under a tab layout whose top margin clears the
 * status bar.
 */
package com.alderio.boon.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alderio.boon.callback.AppPagerAdapter
import com.alderio.boon.databinding.FragmentMainGameBinding
import com.alderio.boon.main.game.GameRankingFragment
import com.blankj.utilcode.util.BarUtils
import com.module.lemlin.owner.OwnerViewBindingFragment

class MainGameFragment : OwnerViewBindingFragment<FragmentMainGameBinding>() {

    companion object {
        private val titles = arrayOf("热门榜", "新游榜", "期待榜")

        fun newInstance() = MainGameFragment()
    }

    override fun getInflate(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMainGameBinding = FragmentMainGameBinding::inflate

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(mViewBinding.tabMainGameKind)
        mViewBinding.vpMainGameBody.adapter = object : AppPagerAdapter(childFragmentManager, titles) {
            // The position, 0, 1 or 2 to match the three titles, is passed to each
            // GameRankingFragment.
            override fun fragment(position: Int): Fragment = GameRankingFragment.newInstance(position)
        }
        // Tab labels come from the adapter's getPageTitle, so the titles array sets both the tab
        // text and the page count.
        mViewBinding.tabMainGameKind.setupWithViewPager(mViewBinding.vpMainGameBody)
    }
}
