package com.alderio.boon.main.game

import com.module.lemlin.http.Status

class GameServiceFragment : GameDetailsFragment() {

    companion object {
        fun newInstance() = GameServiceFragment()
    }

    override fun initViewMode() {
        mActivity.mViewModel.gameServerLiveData.observe(viewLifecycleOwner) {
            if (it.status == Status.SUCCESS) fillData(it.data?.data.orEmpty())
        }
    }

    override fun initData() {
        mActivity.mViewModel.gameServer(mActivity.mGameId)
    }
}
