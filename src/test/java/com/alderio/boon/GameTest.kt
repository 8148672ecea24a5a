/*
 * Robolectric tests for the game tab and game details. They cover ranking pages with category
 * tabs, a top-three header, paged rows and opening a game, when that header appears, and the
 * details screen's info, video, tabs, exchange code popup and service link, plus the logged-out
 * exchange path.
 */
package com.alderio.boon

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alderio.boon.entity.GameBean
import com.alderio.boon.jetpack.vm.GameViewModel
import com.alderio.boon.main.MainGameFragment
import com.alderio.boon.main.access.AccessActivity
import com.alderio.boon.main.game.GameDetailsActivity
import com.alderio.boon.main.game.GameRankingFragment
import com.alderio.boon.main.game.GameWelfareFragment
import com.alderio.boon.main.game.adapter.Game1Adapter
import com.alderio.boon.main.service.ServiceMessageActivity
import com.alderio.boon.main.toGameDetailsActivity
import com.google.android.exoplayer2.Player
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.module.lemlin.http.HttpResponseBody
import com.module.lemlin.http.HttpResponseData
import com.module.lemlin.http.Status
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameTest {
    @Before
    fun setUp() = useStubServer()

    /**
     * Opens MainActivity, switches to the game tab and returns the ranking fragments held by the
     * game fragment's child manager, in that manager's order.
     */
    private fun rankings(): List<GameRankingFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navViewMain).selectedItemId = R.id.item_main_game
        idle()
        val game = main.supportFragmentManager.fragments.filterIsInstance<MainGameFragment>().single()
        return game.childFragmentManager.fragments.filterIsInstance<GameRankingFragment>()
    }

    @Test
    fun rankingShowsCategoriesPodiumMorePagesAndOpensGame() {
        val ranking = rankings()[0].mViewBinding
        val adapter = ranking.includeAppRefresh.rvAppRefreshBody.adapter as Game1Adapter<*>
        // The first page fills three category tabs and the header holding the top three.
        waitFor { ranking.tabGameRankingKind.tabCount == 3 && adapter.headerLayoutCount == 1 }
        assertEquals("烈焰传奇", adapter.headerLayout!!.findViewById<TextView>(R.id.tvGameRankingNo1Name).text)
        // No rows yet, because all three games from the first page went into the header.
        assertEquals(0, adapter.data.size)
        // Loading more adds one row.
        ranking.includeAppRefresh.mSmartRefreshLayout.autoLoadMore()
        waitFor { adapter.data.size == 1 }
        // Position 0 is the header, so the first row sits at position 1; its name carries rank 4,
        // following the three in the header.
        val item = ranking.includeAppRefresh.rvAppRefreshBody.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("4. 龙城霸业", item.findViewById<TextView>(R.id.tvGame1Name).text)
        item.performClick()
        // Tapping a row opens details with that game's id as the extra.
        assertEquals("4", started().getStringExtra("KEY_GAME_DETAILS_ID"))
    }

    @Test
    fun podiumOnlyForTypeZeroWithThreeGames() {
        val fragments = rankings()
        val other = fragments[1].mViewBinding.includeAppRefresh.rvAppRefreshBody.adapter as Game1Adapter<*>
        waitFor { other.data.size == 3 }
        // The second ranking fragment shows its three games as plain rows, with no header.
        assertEquals(0, other.headerLayoutCount)
        val typeZero = fragments[0]
        val adapter = typeZero.mViewBinding.includeAppRefresh.rvAppRefreshBody.adapter as Game1Adapter<*>
        waitFor { adapter.headerLayoutCount == 1 }
        val live = ViewModelProvider(typeZero).get(GameViewModel::class.java).gameRankingLiveData
        // Posting the same value again must not add a second header.
        live.value = live.value
        idle()
        assertEquals(1, adapter.headerLayoutCount)
        val two = mutableListOf(GameBean("1", name = "a"), GameBean("2", name = "b"))
        // A success with two games removes the header and shows both as rows, so two games are not
        // enough for the header.
        live.value =
            HttpResponseBody(Status.SUCCESS, HttpResponseData(200, data = two, isLoadMore = false))
        idle()
        assertEquals(0, adapter.headerLayoutCount)
        assertEquals(2, adapter.data.size)
    }

    @Test
    fun detailsShowServedGameWithTabsVideoServiceAndExchange() {
        logIn("13900000003")
        toGameDetailsActivity("1")
        // The index extra "1" picks the details tab shown first, which currentItem confirms below.
        val details = Robolectric.buildActivity(GameDetailsActivity::class.java, started().putExtra("KEY_GAME_DETAILS_INDEX", "1")).setup().get()
        val binding = details.mViewBinding
        waitFor { binding.includeGameDetails1.tvGame1Name.text == "烈焰传奇" }
        // The type line joins the kind and the download count with tab-separated dots.
        assertEquals("角色\t·\t52810次下载", binding.includeGameDetails1.tvGame1Type.text)
        assertEquals(2, binding.includeGameDetails1.rvGame1LabelBody.adapter!!.itemCount)
        // The still image is hidden while the video player is used.
        assertEquals(View.GONE, binding.ivGameDetailsImage.visibility)
        val player = binding.pvGameDetailsPlayer.player!!
        // The video starts muted and repeats everything; checking the volume box unmutes it.
        assertEquals(listOf(0f, Player.REPEAT_MODE_ALL.toFloat()), listOf(player.volume, player.repeatMode.toFloat()))
        binding.pvGameDetailsPlayer.findViewById<CheckBox>(R.id.exo_volume).isChecked = true
        assertEquals(1f, player.volume)
        assertEquals(1, binding.vpGameDetailsBody.currentItem)
        val welfare = details.supportFragmentManager.fragments.filterIsInstance<GameWelfareFragment>().single()
        // The welfare tab is expected to list one item.
        waitFor { welfare.mViewBinding.rvAppRecyclerBody.adapter!!.itemCount == 1 }

        binding.tvGameDetailsExchangeCode.performClick()
        waitFor { popup()?.isShowing == true }
        val popup = popup().contentView
        assertEquals("烈焰传奇", popup.findViewById<TextView>(R.id.tvGameExchangeName).text)
        // The popup shows the game's name and an 8-character code.
        assertTrue(popup.findViewById<TextView>(R.id.tvGameExchangeCode).text.length == 8)
        binding.tvGameDetailsConnectService.performClick()
        assertEquals(ServiceMessageActivity::class.java.name, started().component?.className)
    }

    @Test
    fun exchangeLoggedOutOpensLogin() {
        toGameDetailsActivity("2")
        val details = Robolectric.buildActivity(GameDetailsActivity::class.java, started()).setup().get()
        details.mViewBinding.tvGameDetailsExchangeCode.performClick()
        // Without a login, asking for an exchange code opens the login screen instead.
        assertEquals(AccessActivity::class.java.name, started().component?.className)
    }
}
