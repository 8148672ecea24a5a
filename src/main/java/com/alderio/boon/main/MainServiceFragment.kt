/*
 * Shows a customer-service screen with a list of exchange codes to copy, plus entry points to QQ,
 * a WeChat QR popup and an official-account QR popup. initData asks the fragment-scoped
 * BaseViewModel for service info and the code list. initViewMode puts successful code-list results
 * into the adapter. The popup handlers read the latest service info straight from the LiveData
 * value and fall back to bundled images when it is missing. Each popup can ask for storage
 * permission with request code 1 or 2, and handlePermissionResult uses that code to pick which
 * bundled image to save.
 */
package com.alderio.boon.main

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.alderio.boon.R
import com.alderio.boon.base.BaseViewModel
import com.alderio.boon.custom.setOnClickAntiShakeListener
import com.alderio.boon.databinding.FragmentMainServiceBinding
import com.alderio.boon.main.popup.ServiceCodePopup
import com.alderio.boon.main.service.adapter.ServiceExchangeAdapter
import com.alderio.boon.utils.saveImageToGallery
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status
import com.module.lemlin.owner.OwnerViewBindingFragment

class MainServiceFragment : OwnerViewBindingFragment<FragmentMainServiceBinding>() {

    /**
     * service qr code
     */
    private val mServiceCodePopup: ServiceCodePopup by lazy {
        // Built lazily because requireContext() needs the fragment to be attached. The callback
        // passes the popup's request code (1 for WeChat, 2 for the official account, as set in
        // setContent below) into the permission request, so handlePermissionResult can tell which
        // image was shown.
        ServiceCodePopup(requireContext()) { _: View, requestCode: Int ->
            requestDangerousPermissions(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), requestCode
            )
        }
    }

    /**
     * service exchange
     */
    private val mServiceExchangeAdapter: ServiceExchangeAdapter = ServiceExchangeAdapter()

    /**
     * Read once, on first access. Missing arguments or a missing key both give false, so the back
     * button stays hidden unless newInstance(true) was used.
     */
    private val isShowBack: Boolean by lazy {
        arguments?.getBoolean(KEY_SERVICE_IS_SHOW_BACK) ?: false
    }

    /**
     * Scoped to this fragment, so the service and code-list data live only as long as the
     * fragment.
     */
    private val mViewModel: BaseViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(OwnerApplication.getApplication())
        ).get(BaseViewModel::class.java)
    }

    override fun getInflate(): (LayoutInflater, ViewGroup?, Boolean) -> FragmentMainServiceBinding = FragmentMainServiceBinding::inflate

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(mViewBinding.flMainServiceBar)
        //是否显示导航返回键
        if (isShowBack) mViewBinding.flMainServiceBar.setLeftVisibility(View.VISIBLE)

        mViewBinding.rvMainServiceBody.run {
            layoutManager = LinearLayoutManager(context)
            adapter = mServiceExchangeAdapter
        }
        //service exchange
        mServiceExchangeAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mServiceExchangeAdapter.getItem(position)

            when (view.id) {
                R.id.tvServiceExchangeCopy -> {
                    ClipboardUtils.copyText(item.code)
                    ToastUtils.showShort("兑换码:${item.code}\t已复制，去联系客服吧！")
                }
                R.id.tvServiceExchangeConnect -> {
                    // The chained safe calls give null until the service request has returned
                    // data. A null or empty value falls back to the bundled ic_40008 image.
                    val qyWxImg = mViewModel.userServiceLiveData.value?.data?.data?.qy_wx_img
                    mServiceCodePopup.setContent(
                        if (qyWxImg.isNullOrEmpty()) R.mipmap.ic_40008 else qyWxImg, 1
                    ).showPopupWindow()
                }
            }
        }
        //service QQ
        mViewBinding.llMainServiceQQ.setOnClickAntiShakeListener {
            toExternalAppQQ(requireActivity())
        }
        //service WX
        mViewBinding.llMainServiceWX.setOnClickAntiShakeListener {
            val qyWxImg = mViewModel.userServiceLiveData.value?.data?.data?.qy_wx_img
            mServiceCodePopup.setContent(
                if (qyWxImg.isNullOrEmpty()) R.mipmap.ic_40008 else qyWxImg, 1
            ).showPopupWindow()
        }
        //service GZH
        mViewBinding.ivMainServiceWX.setOnClickListener {
            // Same fallback pattern as the WeChat popup, but with ic_40007 and request code 2.
            val gzhImg = mViewModel.userServiceLiveData.value?.data?.data?.gzh_img
            mServiceCodePopup.setContent(
                if (gzhImg.isNullOrEmpty()) R.mipmap.ic_40007 else gzhImg, 2
            ).showPopupWindow()
        }
    }

    override fun initData() {
        // Both requests start here, and their results arrive through the observers registered in
        // initViewMode.
        mViewModel.userService()
        mViewModel.userExchangeCodeList()
    }

    override fun onRefreshLoad() {
        // A refresh reloads only the exchange codes and keeps the service info loaded in initData.
        mViewModel.userExchangeCodeList()
    }

    override fun initViewMode() {

        //service
        mViewModel.userServiceLiveData.observe(viewLifecycleOwner) { body ->

            if (body.status != Status.SUCCESS) return@observe
            body.data?.data
        }
        //service exchange
        mViewModel.userExchangeCodeListLiveData.observe(viewLifecycleOwner) { body ->
            if (body.status != Status.SUCCESS) return@observe

            body.data?.data?.let {
                // Replaces the whole list instead of appending, so a refresh does not duplicate
                // codes. A null payload leaves the current list unchanged.
                mServiceExchangeAdapter.setNewInstance(it)
            }
        }
    }


    override fun handlePermissionResult(requestCode: Int, granted: Boolean): Boolean {
        if (!granted) {
            toast("请到应用设置中开启存储权限！")
            return false
        }
        // Request code 1 picks ic_40008 and any other code picks ic_40007, matching the popup
        // fallbacks above.
        val bitmap = BitmapFactory.decodeResource(
            resources,
            if (requestCode == 1) R.mipmap.ic_40008 else R.mipmap.ic_40007
        )
        // The name is the resource id's integer value plus .png, so each of the two images always
        // gets the same file name.
        val fileName =
            "${if (requestCode == 1) R.mipmap.ic_40008 else R.mipmap.ic_40007}.png"

        if (saveImageToGallery(requireContext(), bitmap, fileName)) {
            toast("已保存")
        } else {
            toast("保存失败")
        }
        // Reached only when permission was granted, because a denial returns false above without
        // calling super.
        return super.handlePermissionResult(requestCode, granted)
    }

    companion object {
        private const val KEY_SERVICE_IS_SHOW_BACK = "KEY_SERVICE_IS_SHOW_BACK"
        /**
         * Use this to create the fragment so the show-back flag reaches arguments.
         */
        fun newInstance(showBack: Boolean = false): MainServiceFragment {
            // Arguments are restored when the system recreates the fragment, so the flag goes
            // through this Bundle instead of a constructor parameter.
            val args = Bundle().apply {
                //显示返回键
                putBoolean(KEY_SERVICE_IS_SHOW_BACK, showBack)
            }
            val fragment = MainServiceFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
