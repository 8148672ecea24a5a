/*
 * Login host: it puts the login fragment in flAccessBody when asked for LOGIN_CHANNEL. It also
 * handles the verify result by saving the user and going back to the main screen.
 */
package com.alderio.boon.main.access

import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import com.alderio.boon.R
import com.alderio.boon.app.AppFlowBus
import com.alderio.boon.app.SPSConstance
import com.alderio.boon.custom.setTransitionStatus
import com.alderio.boon.databinding.ActivityAccessBinding
import com.alderio.boon.entity.IsLogin
import com.alderio.boon.jetpack.vm.AccessViewModel
import com.alderio.boon.main.AccessAction
import com.alderio.boon.main.toMainActivity
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status
import com.module.lemlin.owner.OwnerViewBindingActivity

class AccessActivity : OwnerViewBindingActivity<ActivityAccessBinding>() {

    companion object {
        const val KEY_ACCESS_ACTION = "KEY_ACCESS_ACTION"
    }

    private val mViewModel: AccessViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)).get(AccessViewModel::class.java)
    }

    override fun getInflate(): (inflater: LayoutInflater) -> ActivityAccessBinding = ActivityAccessBinding::inflate

    override fun initView() {
        if (intent.getStringExtra(KEY_ACCESS_ACTION) == AccessAction.LOGIN_CHANNEL.name) {
            // Any other action, or a missing one, leaves flAccessBody empty.
            supportFragmentManager.beginTransaction().replace(R.id.flAccessBody, AccessLoginFragment.newInstance()).commit()
        }
    }

    override fun initViewMode() {
        mViewModel.accessLoginVerifyLiveData.observe(this) {
            setTransitionStatus(it)
            // setTransitionStatus shows failures as toasts; a success with null data is also
            // ignored.
            if (it.status != Status.SUCCESS) return@observe
            val user = it.data?.data ?: return@observe
            // uid is saved before IsLogin(true) is posted, so listeners that call checkLogin see
            // the user as logged in. A null uid is stored as empty and still counts as logged out.
            SPSConstance.uid = user.uid.orEmpty()
            SPSConstance.userInfo = user
            AppFlowBus.post(IsLogin::class.java, IsLogin(true))
            toMainActivity()
            finish()
        }
    }
}
