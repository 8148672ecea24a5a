package com.alderio.boon

import android.widget.TextView
import com.alderio.boon.app.SPSConstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() = useStubServer()

    @Test
    fun firstLaunchShowsAgreementAndAgreeOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        assertTrue(popup.contentView.findViewById<TextView>(R.id.tvAppAgreeContent).text.contains("《隐私协议》"))
        popup.contentView.findViewById<TextView>(R.id.tvAppAgreeSubmit).performClick()
        idle(1)
        assertEquals(true, SPSConstance.isReadAgree)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }
}
