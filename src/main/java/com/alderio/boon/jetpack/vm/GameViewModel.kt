/*
 * Game screen requests, one LiveData each, plus selectedClassifyIdLiveData, a holder for
 * GameUpdate values that no method here writes. Ranking pages are counted in a single mPage that
 * every type and classify id share.
 */
package com.alderio.boon.jetpack.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.alderio.boon.app.APP_FENLEI
import com.alderio.boon.app.APP_PAIHANG
import com.alderio.boon.app.NEW_APPS_FULI
import com.alderio.boon.app.NEW_APPS_GAME_LAYOUT1
import com.alderio.boon.app.NEW_APPS_GAME_SERVER
import com.alderio.boon.app.PERSONAL_GET_EXCHANGE_CODE
import com.alderio.boon.base.BaseViewModel
import com.alderio.boon.base.ResponseLiveData
import com.alderio.boon.entity.ClassifyTab
import com.alderio.boon.entity.GameBean
import com.alderio.boon.entity.GameDetails
import com.alderio.boon.entity.GameText

class GameViewModel(application: Application) : BaseViewModel(application) {

    /**
     * 排行请求：type 为分类 ID，isLoadMore 为 true 时加载下一页
     */
    data class GameUpdate(val type: String, val isLoadMore: Boolean = false)

    val gameDetailsLiveData = ResponseLiveData<GameDetails>()
    val gameExchangeCodeLiveData = ResponseLiveData<String>()
    val gameClassifyLiveData = ResponseLiveData<List<ClassifyTab>>()
    val gameRankingLiveData = ResponseLiveData<MutableList<GameBean>>()
    val gameWelfareLiveData = ResponseLiveData<MutableList<GameText>>()
    val gameServerLiveData = ResponseLiveData<MutableList<GameText>>()
    val selectedClassifyIdLiveData = MutableLiveData<GameUpdate>()

    /**
     * The last page that loaded successfully; only the success callback in gameRanking changes it.
     */
    private var mPage = 1

    fun gameDetails(id: String) = post(gameDetailsLiveData, NEW_APPS_GAME_LAYOUT1, "gid" to id)

    fun gameExchangeCode(id: String) = post(gameExchangeCodeLiveData, PERSONAL_GET_EXCHANGE_CODE, "gid" to id)

    fun gameClassify() = post(gameClassifyLiveData, APP_FENLEI)

    fun gameRanking(type: String, classifyId: String, isLoadMore: Boolean) {
        // Load more asks for the page after the last one loaded, and anything else starts again at
        // 1. After page 2 succeeds, load more sends 3; a refresh sends 1 and, on success, resets
        // mPage to 1.
        val page = if (isLoadMore) mPage + 1 else 1
        post(gameRankingLiveData, APP_PAIHANG, "type" to type, "fenlei" to classifyId, "page" to page) {
            // mPage is set only on success, so a failed load more is retried with the same page
            // number.
            mPage = page
            // Copies the request's isLoadMore flag onto the response data given to this callback.
            it.isLoadMore = isLoadMore
        }
    }

    fun gameWelfare(id: String) = post(gameWelfareLiveData, NEW_APPS_FULI, "gid" to id)

    fun gameServer(id: String) = post(gameServerLiveData, NEW_APPS_GAME_SERVER, "gid" to id)
}
