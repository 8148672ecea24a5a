/*
 * Activity base that takes its content view from a ViewBinding built by the subclass's inflate
 * function.
 */
package com.module.lemlin.owner

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding

abstract class OwnerViewBindingActivity<VB : ViewBinding> : OwnerAbstractActivity() {

    /**
     * Set in onCreate through createView, so a read before that throws.
     */
    lateinit var mViewBinding: VB

    abstract fun getInflate(): (inflater: LayoutInflater) -> VB

    override fun createView(): View {
        mViewBinding = getInflate().invoke(layoutInflater)
        return mViewBinding.root
    }
}
