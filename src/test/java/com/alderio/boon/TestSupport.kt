/*
 * Shared Robolectric helpers: one stub API server per JVM, reset session state, main-looper
 * idling, and reads of what the app launched, toasted or popped up. The server's SMS hook stores
 * each code in a system property keyed by phone, which smsCode reads back so logIn can pass the
 * code check.
 */
package com.alderio.boon

import android.os.Looper
import android.widget.TextView
import apistub.ApiServer
import com.alderio.boon.app.SPSConstance
import com.alderio.boon.app.APP_LOGIN_PHONE
import com.alderio.boon.app.GTApplication
import com.alderio.boon.app.USER_MOBILE_CODE
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import rxhttp.wrapper.param.Param
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Starts the stub API server once per JVM unless api.host names one. */
fun useStubServer() {
    if (System.getProperty("api.host") == null) {
        // Port 0 lets the system pick a free port, read back through server.port.
        val server = ApiServer(0, sms = { phone, code -> System.getProperties()["sms.$phone"] = code }).start()
        System.setProperty("api.host", "http://127.0.0.1:${server.port}")
    }
    SPSConstance.clear()
    forceLogin(false)
}

fun forceLogin(on: Boolean) {
    // Sets the value cached in GT_FORCE_LOGIN's lazy delegate by reflection, relying on Kotlin's
    // lazy keeping it in a _value field; once set, the initializer is not run.
    val lazy = Class.forName("com.alderio.boon.app.AppConstanceKt").getDeclaredField("GT_FORCE_LOGIN\$delegate").apply { isAccessible = true }.get(null)
    lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, on)
}

fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

fun waitFor(done: () -> Boolean) {
    // At most 200 rounds of 25 ms, about 5 seconds, before failing.
    repeat(200) {
        idle()
        if (done()) return
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

fun smsCode(phone: String): String? = System.getProperties()["sms.$phone"] as String?

fun lastToast(): String? {
    idle()
    return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}

/** Logs [phone] in on the server as the app does and stores its uid; requests then carry it. */
fun logIn(phone: String) {
    (RuntimeEnvironment.getApplication() as GTApplication).initSDK()
    val host = System.getProperty("api.host")
    Param(host + USER_MOBILE_CODE).add("mobile", phone).execute()
    val body = Param(host + APP_LOGIN_PHONE).add("mobile", phone).add("code", smsCode(phone)).execute()
    SPSConstance.uid = JSONObject(body).getJSONObject("data").getString("uid")
}
