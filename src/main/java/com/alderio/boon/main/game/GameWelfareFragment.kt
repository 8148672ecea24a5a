/*
 * Game detail tab listing welfare texts: it observes gameWelfareLiveData instead of the intro and
 * requests it for the host activity's mGameId.
 */
package com.alderio.boon.main.game

class GameWelfareFragment : GameDetailsFragment() {

    companion object {
        fun newInstance() = GameWelfareFragment()
    }

    override fun initViewMode() = observeTexts(mActivity.mViewModel.gameWelfareLiveData)

    override fun initData() {
        mActivity.mViewModel.gameWelfare(mActivity.mGameId)
    }
}
