/*
 * Navigation helpers that start screens from the application context through ActivityUtils, plus
 * login gates built on the stored uid. checkLogin(block) runs the block when a uid is saved, and
 * otherwise opens the login screen instead.
 */
package com.alderio.boon.main

import android.app.Activity
import android.content.Intent
import com.alderio.boon.MainActivity
import com.alderio.boon.app.SPSConstance
import com.alderio.boon.main.access.AccessActivity
import com.alderio.boon.main.game.GameDetailsActivity
import com.alderio.boon.main.mine.HomeCouponActivity
import com.alderio.boon.main.mine.MineCouponActivity
import com.alderio.boon.main.service.ServiceMessageActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils

enum class AccessAction {
    LOGIN_CHANNEL
}

fun toAccessActivity(action: AccessAction) {
    // The enum's name is sent as a string, and AccessActivity compares it with LOGIN_CHANNEL.name.
    ActivityUtils.startActivity(Intent(Utils.getApp(), AccessActivity::class.java).putExtra(AccessActivity.KEY_ACCESS_ACTION, action.name))
}

fun toMainActivity() {
    ActivityUtils.startActivity(MainActivity::class.java)
}

/**
 * @param action 主页选项卡，1 首页、2 游戏、3 客服、4 我的
 */
fun toMainActivity(action: Int) {
    // Turns the 1-based tab into a 0-based string: action 4 sends "3".
    ActivityUtils.startActivity(Intent(Utils.getApp(), MainActivity::class.java).putExtra("KEY_MAIN_INDEX", (action - 1).toString()))
}

/**
 * Logged in means SPSConstance.uid is set and not empty; AccessActivity saves it after a
 * successful login.
 */
fun checkLogin(): Boolean = !SPSConstance.uid.isNullOrEmpty()

fun checkLogin(block: () -> Unit) {
    if (checkLogin()) block() else toAccessActivity(AccessAction.LOGIN_CHANNEL)
}

fun toActivity(page: String) {
    // page is a class name, started inside this app's own package.
    ActivityUtils.startActivity(AppUtils.getAppPackageName(), page)
}

fun toActivity(page: String, login: Int) {
    // Only login == 1 asks for login first; any other value opens the page directly.
    if (login == 1) checkLogin { toActivity(page) } else toActivity(page)
}

fun toMineCouponActivity() {
    checkLogin { ActivityUtils.startActivity(MineCouponActivity::class.java) }
}

fun toHomeCouponActivity() {
    ActivityUtils.startActivity(HomeCouponActivity::class.java)
}

fun toGameDetailsActivity(id: String) {
    ActivityUtils.startActivity(Intent(Utils.getApp(), GameDetailsActivity::class.java).putExtra("KEY_GAME_DETAILS_ID", id))
}

fun toServiceMessageActivity() {
    ActivityUtils.startActivity(ServiceMessageActivity::class.java)
}

fun toExternalAppQQ(activity: Activity) {
    // Checks for the QQ package first; when it is missing, a toast is shown and nothing is
    // started.
    if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
        activity.startActivity(activity.packageManager.getLaunchIntentForPackage("com.tencent.mobileqq"))
    } else {
        ToastUtils.showShort("未安装QQ")
    }
}
