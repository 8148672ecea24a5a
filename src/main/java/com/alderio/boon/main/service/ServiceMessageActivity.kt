/*
 * Shows the contact-us screen by placing a MainServiceFragment, built with newInstance(true), into
 * flServiceMessageBody. The activity itself only supplies that container.
 */
package com.alderio.boon.main.service

import android.view.LayoutInflater
import com.alderio.boon.R
import com.alderio.boon.databinding.ActivityServiceMessageBinding
import com.alderio.boon.main.MainServiceFragment
import com.module.lemlin.owner.OwnerViewBindingActivity

/**
 * 类 名 称：ServiceMessageActivity
 * 功能描述：联系我们页面
 */
class ServiceMessageActivity : OwnerViewBindingActivity<ActivityServiceMessageBinding>() {
    override fun getInflate(): (LayoutInflater) -> ActivityServiceMessageBinding = ActivityServiceMessageBinding::inflate

    override fun initView() {
        supportFragmentManager.beginTransaction().apply {
            // Using replace rather than add leaves only this fragment in the container.
            replace(R.id.flServiceMessageBody, MainServiceFragment.newInstance(true))
            commit()
        }
    }
}
