/*
 * Home page: a list of selected games requested in initData. Its scroll events both tint the
 * status bar and publish dy through the view model.
 */
package com.alderio.boon.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.alderio.boon.R
import com.alderio.boon.callback.AnimationOnScrollListener
import com.alderio.boon.databinding.FragmentMainHomeBinding
import com.alderio.boon.entity.GameBean
import com.alderio.boon.jetpack.vm.HomeViewModel
import com.alderio.boon.main.game.adapter.Game1Adapter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status
import com.module.lemlin.owner.OwnerViewBindingFragment

class MainHomeFragment : OwnerViewBindingFragment<FragmentMainHomeBinding>() {

    companion object {
        fun newInstance() = MainHomeFragment()
    }

    /**
     * ViewModelProvider(this) scopes the HomeViewModel to this fragment, so the fragment keeps the
     * same instance across configuration changes.
     */
    val mViewModel: HomeViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)).get(HomeViewModel::class.java)
    }

    /**
     * GAME_LIST_RANKING_2 shows game names without rank numbers.
     */
    private val mGame1Adapter = Game1Adapter<GameBean>(Game1Adapter.Type.GAME_LIST_RANKING_2)

    override fun getInflate(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMainHomeBinding = FragmentMainHomeBinding::inflate

    override fun initView() {
        mViewBinding.rvMainHomeBody.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.rvMainHomeBody.adapter = mGame1Adapter
        mViewBinding.rvMainHomeBody.addOnScrollListener(AnimationOnScrollListener().apply {
            setOnAnimationScrollListener(object : AnimationOnScrollListener.OnAnimationScrollChangeListener {
                override fun onScrollChanged(dy: Int) {
                    mViewModel.changeBarStyleLiveData.value = dy
                    // dy is clamped to 0..255 and used as the alpha of colorMain: dy 120 gives
                    // alpha 120, dy 400 gives a fully opaque bar, and a negative dy gives a
                    // transparent one.
                    BarUtils.setStatusBarColor(requireActivity(), ColorUtils.setAlphaComponent(ColorUtils.getColor(R.color.colorMain), dy.coerceIn(0, 255)))
                }
            })
        })
    }

    override fun initViewMode() {
        mViewModel.homeSelectedLiveData.observe(viewLifecycleOwner) {
            // Only SUCCESS replaces the list; START and FAILURE leave the items already shown.
            if (it.status == Status.SUCCESS) mGame1Adapter.setNewInstance(it.data?.data)
        }
    }

    override fun initData() {
        mViewModel.homeSelected()
    }
}
