/*
 * Shows server-provided rich text in the inherited web view. initData asks MineViewModel for the
 * text type named by the launching intent, and the observer registered earlier in initViewMode
 * renders each state, loading the HTML only on SUCCESS.
 */
package com.alderio.boon.main.mine

import androidx.lifecycle.ViewModelProvider
import com.alderio.boon.custom.setTransitionStatus
import com.alderio.boon.jetpack.vm.MineViewModel
import com.alderio.boon.main.web.WebViewActivity
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status

class MineRichTextActivity : WebViewActivity() {

    /**
     * Scoped to this activity through the application factory, so a configuration change keeps the
     * same view model and its LiveData.
     */
    private val mViewModel: MineViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)).get(MineViewModel::class.java)
    }

    override fun initViewMode() {
        mViewModel.mineRichTextLiveData.observe(this) {
            setTransitionStatus(it)
            // A SUCCESS whose data is null loads an empty string instead of skipping the load.
            if (it.status == Status.SUCCESS) mWebView.loadDataWithBaseURL(it.data?.data.orEmpty())
        }
    }

    override fun initData() {
        mViewModel.mineRichText(intent.getStringExtra("KEY_RICH_TEXT_TYPE").orEmpty())
    }
}
