/*
 * Base tab for game details: a list of GameText rows fed from the host GameDetailsActivity's view
 * model, so all tabs share the activity's requests. This class shows the intro, and subclasses
 * show another list instead through observeTexts.
 */
package com.alderio.boon.main.game

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alderio.boon.base.ResponseLiveData
import com.alderio.boon.databinding.IncludeAppRecyclerBinding
import com.alderio.boon.entity.GameText
import com.alderio.boon.main.game.adapter.GameTextAdapter
import com.module.lemlin.http.Status
import com.module.lemlin.owner.OwnerViewBindingFragment

open class GameDetailsFragment : OwnerViewBindingFragment<IncludeAppRecyclerBinding>() {

    companion object {
        fun newInstance() = GameDetailsFragment()
    }

    /**
     * Throws ClassCastException if the host is any activity other than GameDetailsActivity.
     */
    protected val mActivity get() = requireActivity() as GameDetailsActivity

    private val mAdapter = GameTextAdapter()

    override fun getInflate(): (LayoutInflater, ViewGroup?, Boolean) -> IncludeAppRecyclerBinding = IncludeAppRecyclerBinding::inflate

    override fun initView() {
        mViewBinding.rvAppRecyclerBody.layoutManager = LinearLayoutManager(requireContext())
        mViewBinding.rvAppRecyclerBody.adapter = mAdapter
    }

    override fun initViewMode() {
        mActivity.mViewModel.gameDetailsLiveData.observe(viewLifecycleOwner) {
            // The intro becomes a single titled row, and its content may be null.
            if (it.status == Status.SUCCESS) fillData(listOf(GameText("游戏简介", it.data?.data?.content)))
        }
    }

    protected fun fillData(list: List<GameText>) {
        // Copied so that the adapter gets a mutable list of its own.
        mAdapter.setNewInstance(list.toMutableList())
    }

    protected fun observeTexts(liveData: ResponseLiveData<MutableList<GameText>>) {
        liveData.observe(viewLifecycleOwner) {
            // A null list clears the rows.
            if (it.status == Status.SUCCESS) fillData(it.data?.data.orEmpty())
        }
    }
}
