/*
 * Robolectric tests for the login screen. One test walks a successful code login through to the
 * main screen and the login event. The other checks the input rules, the resend countdown and a
 * refused code. Each test starts from useStubServer in setUp.
 */
package com.alderio.boon

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alderio.boon.app.AppFlowBus
import com.alderio.boon.entity.IsLogin
import com.alderio.boon.main.AccessAction
import com.alderio.boon.main.access.AccessActivity
import com.alderio.boon.main.checkLogin
import com.alderio.boon.main.toAccessActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccessTest {
    @Before
    fun setUp() = useStubServer()

    /**
     * Opens the screen through toAccessActivity, then builds AccessActivity from the intent
     * returned by started().
     */
    private fun access(): AccessActivity {
        toAccessActivity(AccessAction.LOGIN_CHANNEL)
        val intent = started()
        return Robolectric.buildActivity(AccessActivity::class.java, intent).setup().get()
    }

    @Test
    fun servedCodeLogsInAndOpensMain() {
        val events = mutableListOf<IsLogin>()
        // Collects every login event so the test can check that exactly one IsLogin(true) was
        // sent.
        AppFlowBus.observeForever<IsLogin>(IsLogin::class.java) { events += it }
        val access = access()
        val getCode = access.findViewById<TextView>(R.id.tvAccessLoginGetCode)
        access.findViewById<EditText>(R.id.etAccessLoginAccount).setText("13800000001")
        getCode.performClick()
        // Requesting a code starts the countdown, and the button stays disabled while it runs.
        waitFor { getCode.text == "剩60秒" }
        assertFalse(getCode.isEnabled)
        // smsCode gives the code accepted for this account, unlike the fixed code typed in the
        // other test.
        access.findViewById<EditText>(R.id.etAccessLoginVerifyCode).setText(smsCode("13800000001"))
        access.findViewById<CheckBox>(R.id.tvAccessLoginPact).isChecked = true
        access.findViewById<View>(R.id.tvAccessLoginSubmit).performClick()
        waitFor { access.isFinishing }
        assertTrue(checkLogin())
        assertEquals(listOf(IsLogin(true)), events)
        // A successful login finishes the screen and starts MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(access).nextStartedActivity.component?.className)
    }

    @Test
    fun formRulesCountdownAndRefusedCode() {
        val access = access()
        val account = access.findViewById<EditText>(R.id.etAccessLoginAccount)
        val getCode = access.findViewById<TextView>(R.id.tvAccessLoginGetCode)
        val submit = access.findViewById<TextView>(R.id.tvAccessLoginSubmit)
        account.setText("12345678901")
        // An account the screen rejects keeps the code button disabled and raises the toast
        // asserted next.
        assertFalse(getCode.isEnabled)
        assertEquals("请输入正确的手机号", lastToast())
        account.setText("13800000002")
        assertTrue(getCode.isEnabled)
        // Submit stays disabled until a code is typed.
        assertFalse(submit.isEnabled)
        access.findViewById<EditText>(R.id.etAccessLoginVerifyCode).setText("000000")
        assertTrue(submit.isEnabled)
        submit.performClick()
        // With the agreement box unchecked, submit shows a toast instead of logging in.
        assertEquals("请阅读并同意相关协议", lastToast())

        getCode.performClick()
        waitFor { getCode.text == "剩60秒" }
        // Entering the same account again during the countdown must not re-enable the button.
        account.setText("13800000002")
        assertFalse(getCode.isEnabled)
        // After idle(61), the label and enabled state are expected back as they were before the
        // countdown.
        idle(61)
        assertEquals("发送验证码", getCode.text)
        assertTrue(getCode.isEnabled)

        access.findViewById<CheckBox>(R.id.tvAccessLoginPact).isChecked = true
        Thread.sleep(600)
        submit.performClick()
        // The code 000000 is refused, so the user stays logged out.
        waitFor { lastToast() == "验证码错误" }
        assertFalse(checkLogin())
    }
}
