/*
 * Phone login requests: accessGetCode sends mobile and type to the code endpoint, and its reply
 * data is typed Any. accessLoginVerify posts mobile and code and yields the UserInfo that
 * AccessActivity stores on success.
 */
package com.alderio.boon.jetpack.vm

import android.app.Application
import com.alderio.boon.app.APP_LOGIN_PHONE
import com.alderio.boon.app.USER_MOBILE_CODE
import com.alderio.boon.base.BaseViewModel
import com.alderio.boon.base.ResponseLiveData
import com.alderio.boon.entity.UserInfo

class AccessViewModel(application: Application) : BaseViewModel(application) {

    val accessGetCodeLiveData = ResponseLiveData<Any>()
    val accessLoginVerifyLiveData = ResponseLiveData<UserInfo>()

    fun accessGetCode(mobile: String, type: Int) =
        post(accessGetCodeLiveData, USER_MOBILE_CODE, "mobile" to mobile, "type" to type)

    fun accessLoginVerify(mobile: String, code: String) =
        post(accessLoginVerifyLiveData, APP_LOGIN_PHONE, "mobile" to mobile, "code" to code)
}
