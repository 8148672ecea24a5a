/*
 * Fragment base that inflates a ViewBinding, adds pull-to-refresh when the root is a
 * SmartRefreshLayout, and runs initView, initViewMode and initData in that order once the view
 * exists. It also wraps runtime permission requests so that both the already-granted path and the
 * dialog path end in handlePermissionResult.
 */
package com.module.lemlin.owner

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout

abstract class OwnerViewBindingFragment<VB : ViewBinding> : Fragment() {

    lateinit var mViewBinding: VB

    abstract fun getInflate(): (LayoutInflater, ViewGroup?, Boolean) -> VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        mViewBinding = getInflate().invoke(inflater, container, false)
        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as? SmartRefreshLayout)?.setOnRefreshListener {
            // Reached only when the root is a SmartRefreshLayout; with any other root,
            // onRefreshLoad is never called from here.
            onRefreshLoad()
            // The indicator closes as soon as onRefreshLoad returns, without waiting for any
            // background work that method starts.
            it.finishRefresh()
        }
        initView()
        initViewMode()
        initData()
    }

    open fun initView() {}

    open fun initViewMode() {}

    open fun initData() {}

    open fun onRefreshLoad() {}

    fun toast(message: String?) {
        ToastUtils.showShort(message)
    }

    fun requestDangerousPermissions(permissions: Array<String>, requestCode: Int) {
        // If every permission is already granted, including when the array is empty, the dialog is
        // skipped and success is reported at once with the same requestCode.
        if (permissions.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            handlePermissionResult(requestCode, true)
        } else {
            requestPermissions(permissions, requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, which the system delivers when the request is interrupted, counts
        // as denied, and so does any single denial.
        handlePermissionResult(requestCode, grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    /**
     * The base ignores the returned value; subclasses override this to act on the result for their
     * requestCode.
     */
    open fun handlePermissionResult(requestCode: Int, granted: Boolean): Boolean = granted
}
