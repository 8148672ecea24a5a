/*
 * Holds app-wide constants: the channel and forced-login switches read from saved preferences, a
 * game page address, and relative request paths of the form /?ct=…&ac=… grouped by the sections
 * named in the comments. API_HOST is a getter, so it reads the api.host system property on every
 * access rather than once.
 */
package com.alderio.boon.app

/**
 * Fallback that GT_CHANNEL uses when no channel has been saved.
 */
const val GT_CHANNEL_DEFAULT = "DEFAULT"
/**
 * Shared key string, kept equal to its own name so that both sides of a bundle use the same text.
 */
const val BUNDLE_KEY_SEARCH = "BUNDLE_KEY_SEARCH"

/**渠道，未保存时取默认值*/
val GT_CHANNEL by lazy { SPSConstance.channel ?: GT_CHANNEL_DEFAULT }

/**非游客访问应用*/
val GT_FORCE_LOGIN by lazy { SPSConstance.forceLogin ?: false }


/**
 * Full page address, unlike the other paths here, which carry only the query part.
 */
const val URL_GAME_H5 = "http://www.game.example/?ct=h5login"  // 游戏H5请求链接

/**更新*/
const val APP_IS_UPDATE = "/?ct=app&ac=isupdate"

/**手机号登录*/
const val APP_LOGIN_PHONE = "/?ct=user&ac=phone_login"
const val APP_LOGIN_ONE_KEY = "/?ct=user&ac=yjdl"

/**分类 */
const val APP_FENLEI = "/?ct=app&ac=fenlei" //分类1
const val APP_FENLEI_GAME = "/?ct=app&ac=fenlei_game" //分类2
const val APP_PAIHANG = "/?ct=app&ac=paihang"
const val APP_SEARCH_INFO = "/?ct=app&ac=search_info"
const val APP_GAME_INFO = "/?ct=app&ac=game_info"
const val APP_HOT_SO = "/?ct=app&ac=hot_so"

/**特权礼包*/
const val APP_GET_LB = "/?ct=app&ac=get_lb"


/*========================================================每日疯抢=================================================================*/
/**游戏详情列表*/
const val NEW_APPS_INDEX = "/?ct=new_apps&ac=index"
const val NEW_APPS_FULI = "/?ct=new_apps&ac=fuli"
const val NEW_APPS_KF = "/?ct=new_apps&ac=kf" //历史开服
const val NEW_APPS_GET_TODAY_KF = "/?ct=new_apps&ac=get_today_kf" //今日游戏
const val NEW_APPS_ALL_KF_LIST = "/?ct=new_apps&ac=all_kf_list" //明日开服，最新开服
const val NEW_APPS_VOUCHER_YOUXI = "/?ct=new_apps&ac=voucher_you_xi" //游戏券页面
const val NEW_APPS_GAME_LAYOUT1 = "/?ct=new_apps&ac=game_layout1" //游戏详情
const val NEW_APPS_GAME_SERVER = "/?ct=new_apps&ac=game_server" //游戏服务器列表
const val NEW_APPS_REMIND_SERVER = "/?ct=new_apps&ac=remind_server" //提醒开服
/**
 * The ac value mixes case as written here, and it has to be sent exactly as it appears.
 */
const val NEW_APPS_SEARCH_LIST = "/?ct=new_apps&ac=search_List" //搜索游戏_List 搜索
const val NEW_APPS_SEARCH_DETAIL_CLICK = "/?ct=new_apps&ac=search_detail_click" //热搜
const val NEW_APPS_YUYUE = "/?ct=new_apps&ac=yuyue" //预约
const val NEW_APPS_YUYUE_CHANGE = "/?ct=new_apps&ac=yuyue_change" //取消预约
const val NEW_APPS_GET_TIPS = "/?ct=new_apps&ac=get_tips"

/**
 * 排行版
 */
const val NEW_APPS_GET_BANNER = "/?ct=new_apps&ac=getBanner" //顶部滚动图
const val NEW_APPS_GET_SELECTED_LIST = "/?ct=new_apps&ac=getSelectedList" //精选
const val NEW_APPS_GET_DETAIL_LIST = "/?ct=new_apps&ac=getDetailList" //全部
const val NEW_APPS_SHOUFA_LIST = "/?ct=new_apps&ac=shoufaList" //首发游戏
const val NEW_APPS_SHOUFA_WEEK_LIST = "/?ct=new_apps&ac=shouFaWeekList" //首发杯

/**
 * 客服
 */
const val NEW_APPS_GET_KEFU_INFO = "/?ct=new_apps&ac=getkefuinfo"

const val NEW_APPS_UPLOAD_IMGS = "/?ct=new_apps&ac=uploadImgs" //问题反馈
const val NEW_APPS_LB = "/?ct=new_apps&ac=lb"
const val NEW_APPS_GET_AGREEMENT = "/?ct=new_apps&ac=get_agreement"

/**
 * 获取个人信息
 */
const val USER_GET_USER_INFO = "/?ct=user&ac=getUserInfo"
/**
 * Same ct=user prefix as USER_GET_USER_INFO, but a different ac action, so the two are separate
 * requests.
 */
const val USER_MY_INFO = "/?ct=user&ac=myInfo" //我的信息

const val USER_MOBILE_CODE = "/?ct=user&ac=mobile_code"
const val USER_ADD_COUPON = "/?ct=user&ac=add_coupon"
const val USER_MY_COUPON = "/?ct=user&ac=mycoupon"
const val PERSONAL_MY_LB = "/?ct=personal&ac=mylb"
const val PERSONAL_GET_EXCHANGE_CODE_LIST = "/?ct=personal&ac=getExchangeCodeList"
const val PERSONAL_GET_EXCHANGE_CODE = "/?ct=personal&ac=getExchangeCode"

/**
 * 修改个人信息
 */
const val USER_CHANGE_USER_INFO = "/?ct=user&ac=changeUserInfo"

/**接口域名，默认取 URL_GAME_H5 的域名，可由系统属性 api.host 指定*/
val API_HOST: String get() = System.getProperty("api.host") ?: "http://www.game.example"
