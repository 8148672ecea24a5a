/*
 * Base activity whose onCreate runs setup in a fixed order: content view, status bar, initView,
 * initViewMode, then initData. Subclasses override only the steps they need.
 */
package com.module.lemlin.owner

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.module.lemlin.app.OwnerStatusBar

abstract class OwnerAbstractActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When createView returns null, no content view is set here.
        createView()?.let { setContentView(it) }
        initStatusBar(OwnerStatusBar())
        initView()
        // Observers are registered before initData starts requests; LiveData keeps only the latest
        // value, so a later registration could miss START.
        initViewMode()
        initData()
    }

    protected open fun createView(): View? = null

    open fun initStatusBar(statusBar: OwnerStatusBar) {
        statusBar.applyTo(this)
    }

    open fun initView() {}

    open fun initViewMode() {}

    open fun initData() {}

    fun toast(message: String?) {
        ToastUtils.showShort(message)
    }
}
