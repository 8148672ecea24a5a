package com.alderio.boon.main.game

import com.module.lemlin.http.Status

class GameWelfareFragment : GameDetailsFragment() {

    companion object {
        fun newInstance() = GameWelfareFragment()
    }

    override fun initViewMode() {
        mActivity.mViewModel.gameWelfareLiveData.observe(viewLifecycleOwner) {
            if (it.status == Status.SUCCESS) fillData(it.data?.data.orEmpty())
        }
    }

    override fun initData() {
        mActivity.mViewModel.gameWelfare(mActivity.mGameId)
    }
}
