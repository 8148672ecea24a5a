/*
 * Game detail tab listing server texts: it observes gameServerLiveData instead of the intro and
 * requests it for the host activity's mGameId.
 */
package com.alderio.boon.main.game

class GameServiceFragment : GameDetailsFragment() {

    companion object {
        fun newInstance() = GameServiceFragment()
    }

    override fun initViewMode() = observeTexts(mActivity.mViewModel.gameServerLiveData)

    override fun initData() {
        mActivity.mViewModel.gameServer(mActivity.mGameId)
    }
}
