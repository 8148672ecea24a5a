/*
 * Robolectric tests for app start. They cover the splash agreement popup with its agree and cancel
 * paths, its links opening served rich text, and how initSDK reads the channel from the APK and
 * adds headers and form parameters to each request.
 */
package com.alderio.boon

import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.alderio.boon.app.API_HOST
import com.alderio.boon.app.APP_FENLEI
import com.alderio.boon.app.GTApplication
import com.alderio.boon.app.SPSConstance
import com.alderio.boon.main.mine.MineRichTextActivity
import okhttp3.FormBody
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rxhttp.RxHttpPlugins
import rxhttp.wrapper.param.Param
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The test application, cast so initSDK can be called directly.
     */
    private val app get() = RuntimeEnvironment.getApplication() as GTApplication

    @Before
    fun setUp() = useStubServer()

    @Test
    fun firstLaunchShowsAgreementAndAgreeOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        // On a fresh start, the agreement popup shows over the splash.
        assertTrue(popup().isShowing)
        popup().contentView.findViewById<TextView>(R.id.tvAppAgreeSubmit).performClick()
        idle(1)
        // Agreeing stores the flag, starts MainActivity and finishes the splash.
        assertEquals(true, SPSConstance.isReadAgree)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun cancelLeavesAndLaterLaunchSkipsPopup() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        popup().contentView.findViewById<TextView>(R.id.tvAppAgreeCancel).performClick()
        // Cancelling stores false and closes the splash without opening the main screen.
        assertEquals(false, SPSConstance.isReadAgree)
        assertTrue(first.isFinishing)

        SPSConstance.isReadAgree = true
        val later = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Once the flag is set, the splash skips the popup and goes straight on to MainActivity.
        assertFalse(popup().isShowing)
        idle(1)
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component?.className)
    }

    @Test
    fun agreementLinkOpensItsServedText() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        val text = popup().contentView.findViewById<TextView>(R.id.tvAppAgreeContent).text as android.text.Spanned
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The agreement text carries three ClickableSpans in this order, and the one at index 1 is
        // tapped next.
        assertEquals(listOf("用户协议", "隐私协议", "免责声明"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        spans[1].onClick(TextView(splash))
        val intent = shadowOf(splash).nextStartedActivity
        val page = Robolectric.buildActivity(MineRichTextActivity::class.java, intent).setup().get()
        // The page renders only after the rich text arrives, so the test waits for
        // loadDataWithBaseURL.
        waitFor { shadowOf(page.mWebView).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(page.mWebView).lastLoadDataWithBaseURL.data.contains("<h3>隐私协议</h3>"))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.flWebViewBar).visibility)
    }

    @Test
    fun initSdkReadsChannelAndEveryRequestCarriesHeadersAndParams() {
        app.initSDK()
        // Without the channel entry in the APK, these defaults apply.
        assertEquals("official", SPSConstance.channel)
        assertEquals(false, SPSConstance.forceLogin)

        val apk = File.createTempFile("app", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            // Writes a zip holding the channel entry as JSON and points sourceDir at it; the next
            // initSDK is expected to take channel and forceLogin from this entry.
            it.putNextEntry(ZipEntry("META-INF/gtboon.channel.properties"))
            it.write("""{"UMENG_CHANNEL":"gt_7","FORCE_LOGIN":true}""".toByteArray())
        }
        app.applicationInfo.sourceDir = apk.path
        // The http.agent property feeds the ua header asserted below, which expects only its
        // parenthesized part.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)")
        SPSConstance.uid = "10001"
        SPSConstance.memberId = "m9"
        app.initSDK()
        assertEquals("gt_7", SPSConstance.channel)
        assertEquals(true, SPSConstance.forceLogin)

        val sent = mutableListOf<Request>()
        // Rebuilds the RxHttp client with an interceptor that records each outgoing request.
        RxHttpPlugins.init(RxHttpPlugins.getOkHttpClient().newBuilder().addInterceptor { sent += it.request(); it.proceed(it.request()) }.build())
        Param(API_HOST + APP_FENLEI).execute()
        val request = sent.single()
        // Every request must carry these three headers, with the channel read from the APK.
        assertEquals(listOf("1.0", "gt_7", "(Linux; U; Android 15)"), listOf("version", "channel", "ua").map { request.header(it) })
        val form = request.body as FormBody
        // uid and member_id are expected as the only form fields.
        assertEquals(mapOf("uid" to "10001", "member_id" to "m9"), (0 until form.size).associate { form.name(it) to form.value(it) })
    }
}
