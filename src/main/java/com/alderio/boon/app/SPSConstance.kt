/*
 * Holds app-wide settings as delegated properties backed by two SharedPreferences files. The user
 * file holds uid and the cached profile objects. The default file holds member id, channel,
 * forced-login and agreement flags. clearUser empties only the user file, while clear empties
 * both.
 */
package com.alderio.boon.app

import com.blankj.utilcode.util.SPUtils
import com.alderio.boon.entity.UserInfo
import com.alderio.boon.entity.UserMine

object SPSConstance {
    private const val SP_NAME_GT_DEFAULT = "GT_DEFAULT"
    private const val SP_NAME_GT_USER = "GT_USER"

    var uid by APreference("uid", String::class.java, SPUtils.getInstance(SP_NAME_GT_USER))
    var userInfo by APreference("userInfo", UserInfo::class.java, SPUtils.getInstance(SP_NAME_GT_USER))
    var userMine by APreference("userMine", UserMine::class.java, SPUtils.getInstance(SP_NAME_GT_USER))
    /**
     * memberId lives in the default file, so clearUser leaves it in place while uid is wiped.
     */
    var memberId by APreference("memberId", String::class.java, SPUtils.getInstance(SP_NAME_GT_DEFAULT))


    var channel by APreference("channel", String::class.java, SPUtils.getInstance(SP_NAME_GT_DEFAULT))
    var forceLogin by APreference("forceLogin", Boolean::class.java, SPUtils.getInstance(SP_NAME_GT_DEFAULT))
    var isReadAgree by APreference("isReadAgree", Boolean::class.java, SPUtils.getInstance(SP_NAME_GT_DEFAULT))

    fun clearUser() {
        SPUtils.getInstance(SP_NAME_GT_USER).clear()
    }

    fun clear() {
        SPUtils.getInstance(SP_NAME_GT_USER).clear()
        SPUtils.getInstance(SP_NAME_GT_DEFAULT).clear()
    }
}
