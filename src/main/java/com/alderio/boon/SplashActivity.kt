/*
 * Shows the agreement popup on launch until the user accepts it, then after a short pause opens
 * either the login screen or the main screen and closes itself. initData is the single entry
 * point: it either shows the popup or calls toActivity. The popup's accept button saves the flag
 * and calls initData again, so that second pass takes the navigation branch.
 */
package com.alderio.boon

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.alderio.boon.app.GT_FORCE_LOGIN
import com.alderio.boon.app.GTApplication
import com.alderio.boon.app.SPSConstance
import com.alderio.boon.base.BaseViewModel
import com.alderio.boon.custom.toAgreeLinks
import com.alderio.boon.main.AccessAction
import com.alderio.boon.main.checkLogin
import com.alderio.boon.main.popup.AppAgreePopup
import com.alderio.boon.main.toAccessActivity
import com.alderio.boon.main.toMainActivity
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.owner.OwnerAbstractActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : OwnerAbstractActivity() {

    /**
     * Pause before navigation, in milliseconds.
     */
    private var mTimeMillis: Long = 500

    private val mAppAgreePopup: AppAgreePopup by lazy {
        AppAgreePopup(this) { v: View ->
            when (v.id) {
                R.id.tvAppAgreeCancel -> {
                    SPSConstance.isReadAgree = false
                    onBackPressed()
                }
                R.id.tvAppAgreeSubmit -> {
                    SPSConstance.isReadAgree = true
                    // If SDK setup reports failure, the handler stops here and the user stays on
                    // the splash screen, with the flag already saved as true.
                    if (!(applicationContext as GTApplication).initSDK()) return@AppAgreePopup
                    initData()
                }
            }
        }
    }

    private val mViewModel: BaseViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)
        ).get(BaseViewModel::class.java)
    }

    override fun initData() {
        // Only a stored value equal to false shows the popup; any other value goes straight to
        // navigation.
        if (SPSConstance.isReadAgree == false) {
            mAppAgreePopup.fillData(
                toAgreeLinks(
                    resources.getString(R.string.app_name) + resources.getString(R.string.app_agree),
                    this
                )
            ).showPopupWindow()
        } else
            toActivity()
    }

    private fun toActivity() {
        // Runs on the main thread in the view model's scope, so the delayed navigation is
        // cancelled if that scope is cleared before the delay ends.
        mViewModel.viewModelScope.launch(Dispatchers.Main) {
            delay(mTimeMillis)
            if (GT_FORCE_LOGIN && !checkLogin())
                toAccessActivity(AccessAction.LOGIN_CHANNEL)
            else
                toMainActivity()
            // finish runs after either start call, so the splash screen does not stay behind the
            // next screen.
            finish()
        }
    }
}
