/*
 * Robolectric tests for the main screen. They cover tab switching with a status bar color that
 * follows the home list's scroll, choosing a tab by intent, pressing back twice to exit, the
 * update popup leading to an APK download plus a failed-download toast, and logout from the mine
 * tab under forced login.
 */
package com.alderio.boon

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alderio.boon.app.SPSConstance
import com.alderio.boon.base.BaseViewModel
import com.alderio.boon.main.MainHomeFragment
import com.alderio.boon.main.access.AccessActivity
import com.alderio.boon.main.game.GameH5Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useStubServer()

    /**
     * Reads the color of the view tagged TAG_STATUS_BAR in the decor view, which is expected to
     * hold a ColorDrawable.
     */
    private fun statusBarColor(activity: MainActivity) =
        (activity.window.decorView.findViewWithTag<View>("TAG_STATUS_BAR").background as ColorDrawable).color

    @Test
    fun tabsFollowBarIntentAndBackTwiceExits() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val nav = main.findViewById<BottomNavigationView>(R.id.navViewMain)
        val pager = main.findViewById<ViewPager>(R.id.viewPagerMain)
        val home = main.supportFragmentManager.fragments.filterIsInstance<MainHomeFragment>().single()
        val list = home.mViewBinding.rvMainHomeBody
        waitFor { list.adapter!!.itemCount == 4 }
        // dispatchOnScrolled is not public, so reflection calls it to report a vertical scroll of
        // 100 without laying out any items.
        RecyclerView::class.java.getDeclaredMethod("dispatchOnScrolled", Int::class.java, Int::class.java)
            .apply { isAccessible = true }.invoke(list, 0, 100)
        // The home view model records the vertical offset, 100 here.
        assertEquals(100, home.mViewModel.changeBarStyleLiveData.value)
        nav.selectedItemId = R.id.item_main_game
        idle()
        assertEquals(1, pager.currentItem)
        // The game tab uses the plain main color.
        assertEquals(app.getColor(R.color.colorMain), statusBarColor(main))
        nav.selectedItemId = R.id.item_main_home
        idle()
        // Back on home, the bar color is expected to carry alpha 100, taken from the recorded
        // offset.
        assertEquals(Color.argb(100, 41, 131, 255), statusBarColor(main))

        // The tab index arrives as a string extra, so "3" selects the fourth page.
        controller.newIntent(Intent().putExtra("KEY_MAIN_INDEX", "3"))
        idle()
        assertEquals(3, pager.currentItem)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        // The first back press only shows a toast.
        assertEquals("再按一次退出程序", lastToast())
        assertFalse(main.isFinishing)
        // A second press then finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        assertTrue(main.isFinishing)
    }

    @Test
    fun updateShowsLogThenDownloadsAndInstalls() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(5)
        // After idle(5), the update popup shows the served change log.
        waitFor { popup()?.isShowing == true }
        val popup = popup().contentView
        assertEquals("1.修复已知问题\n2.优化下载速度", popup.findViewById<TextView>(R.id.tvAppUpdateContent).text.toString())
        popup.findViewById<View>(R.id.tvAppUpdateSubmit).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // Confirming leads to a started intent whose data ends with the served APK name.
        assertTrue(started().data.toString().endsWith("boon-1.1.apk"))

        // A download from a path the server doesn't have must report the HTTP status in a toast.
        ViewModelProvider(main).get(BaseViewModel::class.java).userDownload(System.getProperty("api.host") + "/files/none.apk") {}
        waitFor { lastToast() == "下载失败：HTTP 404" }
    }

    @Test
    fun logoutOnMineClearsUserAndForcedLoginOpensAccess() {
        logIn("13900000001")
        // Forced login is on, and a game page is open so the test can see it close on logout.
        forceLogin(true)
        val game = Robolectric.buildActivity(GameH5Activity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.navViewMain).selectedItemId = R.id.item_main_mine
        idle()
        // While logged in, this button leads to the logout confirmation.
        main.findViewById<View>(R.id.tvMineLogin).performClick()
        idle()
        popup().contentView.findViewById<View>(R.id.tvSystemTipsSure).performClick()
        idle()
        assertNull(SPSConstance.uid)
        assertTrue(game.isFinishing)
        // Logout clears uid, finishes the open game page and, under forced login, opens the login
        // screen; the button text goes back to the logged-out label.
        assertEquals(AccessActivity::class.java.name, started().component?.className)
        assertEquals("登录", main.findViewById<TextView>(R.id.tvMineLogin).text)
    }
}
