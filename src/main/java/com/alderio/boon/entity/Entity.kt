/*
 * Plain data holders for request results and events. Every field outside IsLogin has a default, so
 * each of these can be built with no arguments, and unset values are null, 0 or an empty list.
 */
package com.alderio.boon.entity

/**
 * Posted through AppFlowBus on login and logout; MainMineFragment reloads its page when it
 * arrives.
 */
data class IsLogin(val isLogin: Boolean)

data class UserInfo(val uid: String? = null, val nickname: String? = null, val mobile: String? = null)

/**
 * Cached in SPSConstance.userMine by MineViewModel.mineInfo; on the mine page its nickname takes
 * priority over the one in UserInfo.
 */
data class UserMine(val uid: String? = null, val nickname: String? = null, val mobile: String? = null, val coupon_count: Int = 0)

data class AppUpdate(val version: String? = null, val update_log: String? = null, val apk_file_url: String? = null)

data class ServiceInfo(val qq: String? = null, val qy_wx_img: String? = null, val gzh_img: String? = null)

data class GameExchange(val name: String? = null, val code: String? = null, val create_at: String? = null)

data class ClassifyTab(val id: String? = null, val name: String? = null)

data class GameBean(val id: String? = null, val icon: String? = null, val name: String? = null, val type: String? = null)

data class GameDetails(
    val id: String? = null,
    val image: String? = null,
    val video: String? = null,
    val icon: String? = null,
    val name: String? = null,
    val type: String? = null,
    val number: Int = 0,
    val biaoqian: List<String> = emptyList(),
    val content: String? = null
)

data class GameText(val title: String? = null, val content: String? = null)

data class Coupon(val id: String? = null, val name: String? = null, val money: String? = null, val is_get: Int = 0)
