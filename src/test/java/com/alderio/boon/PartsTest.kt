/*
 * Robolectric tests that each drive one app part, some against the stub API server, and read the
 * outcome from Robolectric shadows such as the last loaded URL, the next started intent or the
 * latest toast. started() takes intents off Robolectric's queue, and open() turns the intent it
 * takes into a running activity, so the app's launch must come before open(). Steps that wait on
 * the server poll with waitFor.
 */
package com.alderio.boon

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.alderio.boon.app.APreference
import com.alderio.boon.app.AppFlowBus
import com.alderio.boon.app.URL_GAME_H5
import com.alderio.boon.callback.AnimationOnScrollListener
import com.alderio.boon.callback.AppItemDecoration
import com.alderio.boon.callback.AppJsInterfaceObject
import com.alderio.boon.callback.AppWebViewClient
import com.alderio.boon.entity.UserInfo
import com.alderio.boon.main.access.AccessActivity
import com.alderio.boon.main.game.GameH5Activity
import com.alderio.boon.main.mine.HomeCouponActivity
import com.alderio.boon.main.mine.MineCouponActivity
import com.alderio.boon.main.mine.MineRichTextActivity
import com.alderio.boon.main.popup.SystemTipsPopup
import com.blankj.utilcode.util.SPUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PartsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = useStubServer()

    /**
     * Launches type with the intent the app started last, taking it off the queue, so the extras
     * the app set reach the activity.
     */
    private fun <T : AppCompatActivity> open(type: Class<T>) = Robolectric.buildActivity(type, started()).setup().get()

    @Test
    fun gamePageLoadsH5AndItsBridgeOpensPages() {
        val h5 = Robolectric.buildActivity(GameH5Activity::class.java).setup().get()
        assertEquals(URL_GAME_H5, shadowOf(h5.mWebView).lastLoadedUrl)
        assertEquals(View.GONE, h5.findViewById<View>(R.id.flWebViewBar).visibility)
        // Looked up under the name it was registered with on the WebView, as the page's JavaScript
        // would reach it.
        val bridge = shadowOf(h5.mWebView).getJavascriptInterface(AppJsInterfaceObject.NAME) as AppJsInterfaceObject
        bridge.toGameDetails("3")
        // Each started() read consumes one intent, so every bridge call is checked before the
        // next; the id arrives as a string.
        assertEquals("3", started().getStringExtra("KEY_GAME_DETAILS_ID"))
        bridge.toMainMine()
        assertEquals("3", started().getStringExtra("KEY_MAIN_INDEX"))
        // With the extra argument 1 the test expects AccessActivity in place of the coupon page;
        // without it, the coupon page itself.
        bridge.toActivity(HomeCouponActivity::class.java.name, 1)
        assertEquals(AccessActivity::class.java.name, started().component?.className)
        bridge.toActivity(HomeCouponActivity::class.java.name)
        assertEquals(HomeCouponActivity::class.java.name, started().component?.className)
        // finishActivity is expected to finish this page, built after the game page, not the page
        // that owns the bridge.
        val rich = Robolectric.buildActivity(MineRichTextActivity::class.java).setup().get()
        bridge.finishActivity()
        assertTrue(rich.isFinishing)
        // False leaves the https link to the WebView; true means the client handles the weixin
        // scheme link itself.
        assertFalse(AppWebViewClient().shouldOverrideUrlLoading(h5.mWebView, "https://www.game.example/"))
        assertTrue(AppWebViewClient().shouldOverrideUrlLoading(h5.mWebView, "weixin://dl/business"))
    }

    @Test
    fun voucherClaimedOnHomeCouponsShowsAmongMine() {
        // A phone of its own, since the stub server lasts the whole JVM and keeps claims per user.
        logIn("13900000004")
        AppJsInterfaceObject().toHomeCoupon()
        val home = open(HomeCouponActivity::class.java).findViewById<RecyclerView>(R.id.rvCouponBody)
        // Three bound rows show the list loaded; the second, at position 1, is then claimed.
        waitFor { home.findViewHolderForAdapterPosition(2) != null }
        home.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvCouponGet).performClick()
        waitFor { lastToast() == "领取成功" }
        AppJsInterfaceObject().toMineCoupon()
        val mine = open(MineCouponActivity::class.java).findViewById<RecyclerView>(R.id.rvCouponBody)
        waitFor { mine.findViewHolderForAdapterPosition(0) != null }
        assertEquals("满100减30", mine.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvCouponName).text)
    }

    @Test
    fun flowBusReplaysOnlyStickyEvents() {
        // Only the sticky value is replayed to a later observer; the plain 1 has no observer and
        // is dropped, so seen ends as [2, 3].
        AppFlowBus.post("plain", 1)
        AppFlowBus.postSticky("sticky", 2)
        val seen = mutableListOf<Int>()
        AppFlowBus.observeForever<Int>("plain") { seen += it }
        AppFlowBus.observeStickyForever<Int>("sticky") { seen += it }
        idle()
        AppFlowBus.post("plain", 3)
        idle()
        assertEquals(listOf(2, 3), seen)
    }

    @Test
    fun preferencesReadBackEachTypeWithItsDefault() {
        val sp = SPUtils.getInstance("parts")
        sp.clear()
        var int by APreference("int", Int::class.java, sp)
        var long by APreference("long", Long::class.java, sp)
        var float by APreference("float", Float::class.java, sp)
        var bool by APreference("bool", Boolean::class.java, sp)
        var text by APreference("text", String::class.java, sp)
        var user by APreference("user", UserInfo::class.java, sp)
        // Unset numbers read back as -1, an unset boolean as false, and strings and objects as
        // null.
        assertEquals(listOf(-1, -1L, -1f, false), listOf(int, long, float, bool))
        assertNull(text)
        assertNull(user)
        int = 2; long = 3L; float = 1.5f; bool = true; text = "t"; user = UserInfo("7", "n")
        // UserInfo is compared with equals, so the stored object must come back with equal fields.
        assertEquals(listOf(2, 3L, 1.5f, true, "t", UserInfo("7", "n")), listOf(int, long, float, bool, text, user))
    }

    @Test
    fun tipsPopupFillsAndHandsOnTheClickAfterDismissing() {
        val clicked = mutableListOf<Int>()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val popup = SystemTipsPopup(activity) { clicked += it.id }.setTitle("T").setMessage("M").setButtonText("S", "C")
        val view = popup.contentView
        assertEquals(View.GONE, view.findViewById<View>(R.id.viewSystemTipsLine).visibility)
        popup.setVisibleClose().showPopupWindow()
        idle()
        assertEquals(listOf("T", "M", "S", "C"), listOf(R.id.tvSystemTipsTitle, R.id.tvSystemTipsMessage, R.id.tvSystemTipsSure, R.id.tvSystemTipsClose).map { view.findViewById<TextView>(it).text })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.viewSystemTipsLine).visibility)
        view.findViewById<View>(R.id.tvSystemTipsClose).performClick()
        // Advancing a second of looper time lets the dismissal finish before isShowing is checked.
        idle(1)
        assertFalse(popup.isShowing)
        assertEquals(listOf(R.id.tvSystemTipsClose), clicked)
    }

    @Test
    fun decorationThumbFollowsScrollAndScrollListenerStopsAt300dp() {
        fun thumb(offset: Int): List<Float> {
            val lines = mutableListOf<List<Float>>()
            val list = object : RecyclerView(app) {
                override fun computeHorizontalScrollRange() = 300
                override fun computeHorizontalScrollExtent() = 100
                override fun computeHorizontalScrollOffset() = offset
            }
            AppItemDecoration().onDrawOver(object : Canvas() {
                override fun drawLine(x1: Float, y1: Float, x2: Float, y2: Float, paint: Paint) { lines += listOf(x1, x2) }
            }, list, RecyclerView.State())
            // The first line drawn is the track, -15 to 15; the second, the thumb, is returned.
            assertEquals(listOf(-15f, 15f), lines[0])
            return lines[1]
        }
        assertEquals(listOf(-15f, -5f), thumb(0))
        // Extent over range is 100/300, so the thumb is a third of the 30-wide track, 10; offset
        // 100 shifts its start by a third, to -5.
        assertEquals(listOf(-5f, 5f), thumb(100))

        val seen = mutableListOf<Int>()
        val listener = AnimationOnScrollListener()
        listener.setOnAnimationScrollListener(object : AnimationOnScrollListener.OnAnimationScrollChangeListener {
            override fun onScrollChanged(dy: Int) { seen += dy }
        })
        // Reported values are the running total capped at 300: totals 100, 250, 350, 290 give 100,
        // 250, 300, 290, so the uncapped total is kept.
        listOf(100, 150, 100, -60).forEach { listener.onScrolled(RecyclerView(app), 0, it) }
        assertEquals(listOf(100, 250, 300, 290), seen)
    }
}
