/*
 * Bridge object whose annotated methods JavaScript in a WebView can call. NAME holds the constant
 * name for this bridge. Most methods forward to navigation functions in the main package.
 * finishActivity closes MineRichTextActivity, and toMainMoney and toMainMine call toMain with
 * fixed action values. Android runs these calls on a WebView background thread, not the UI thread.
 */
package com.alderio.boon.callback

import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.alderio.boon.main.mine.MineRichTextActivity

class AppJsInterfaceObject {
    companion object {
        const val NAME = "nativeMethod"
    }

    /**
     * 跳转activity加载数据
     */
    @JavascriptInterface
    fun toActivity(page: String, login: Int) {
        // The login argument is passed through unchanged; the one-argument overload omits it.
        com.alderio.boon.main.toActivity(page, login)
    }

    /**
     * 跳转activity
     */
    @JavascriptInterface
    fun toActivity(page: String) {
        com.alderio.boon.main.toActivity(page)
    }

    /**
     * 关闭
     */
    @JavascriptInterface
    fun finishActivity() {
        // ActivityUtils closes every open instance of this class, not only the one hosting the
        // page.
        ActivityUtils.finishActivity(MineRichTextActivity::class.java)
    }

    /**
     * 优惠卷
     */
    @JavascriptInterface
    fun toMineCoupon() {
        com.alderio.boon.main.toMineCouponActivity()
    }

    /**
     * 优惠卷
     */
    @JavascriptInterface
    fun toHomeCoupon() {
        com.alderio.boon.main.toHomeCouponActivity()
    }

    /**
     * 游戏详情
     */
    @JavascriptInterface
    fun toGameDetails(gid: String) {
        com.alderio.boon.main.toGameDetailsActivity(gid)
    }

    /**
     * 跳转至主页面
     */
    @JavascriptInterface
    fun toMain(action: Int) {
        com.alderio.boon.main.toMainActivity(action)
    }

    @JavascriptInterface
    fun toMainMoney() {
        // Shortcut for JavaScript callers: action 2, as toMainMine uses 4.
        toMain(2)
    }

    @JavascriptInterface
    fun toMainMine() {
        toMain(4)
    }

    @JavascriptInterface
    fun toMember(index: Int) {

    }

    @JavascriptInterface
    fun toLotteryRecord() {

    }

    @JavascriptInterface
    fun toBargainRecord() {

    }

    @JavascriptInterface
    fun toMemberMoney() {

    }

    @JavascriptInterface
    fun toMemberCenter() {

    }

}
