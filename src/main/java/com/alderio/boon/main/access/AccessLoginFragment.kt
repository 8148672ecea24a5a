/*
 * Runs a phone-number and SMS-code login screen. Two text watchers keep the buttons in step with
 * the fields: submit needs both fields filled, and the code button needs a valid 11-character
 * mobile number with no countdown running. Clicks go to an activity-scoped AccessViewModel. A
 * successful code request, seen through its LiveData, starts a 60-step countdown on the code
 * button. onDestroy stops the countdown and clears that LiveData.
 */
package com.alderio.boon.main.access

import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.RegexUtils
import com.alderio.boon.R
import com.alderio.boon.custom.setOnClickAntiShakeListener
import com.alderio.boon.custom.toAgreeLinks
import com.alderio.boon.databinding.FragmentAccessLoginBinding
import com.alderio.boon.jetpack.vm.AccessViewModel
import com.alderio.boon.utils.countdown
import com.module.lemlin.app.OwnerApplication
import com.module.lemlin.http.Status
import com.module.lemlin.owner.OwnerViewBindingFragment
import kotlinx.coroutines.Job

class AccessLoginFragment :
    OwnerViewBindingFragment<FragmentAccessLoginBinding>(){

    companion object {
        fun newInstance() = AccessLoginFragment()
    }

    /**
     * Taken from the activity's ViewModel store, so it is shared with other fragments in the same
     * activity and its LiveData outlives this fragment; lazy so requireActivity runs only after
     * the fragment is attached.
     */
    private val mViewModel : AccessViewModel by lazy {
        ViewModelProvider(requireActivity(),ViewModelProvider.AndroidViewModelFactory(OwnerApplication.application)).get(AccessViewModel::class.java)
    }

     /**
      * Null until the first successful code request; the account watcher reads isActive so typing
      * cannot re-enable the code button during a countdown.
      */
     var mCountdownJob : Job? = null

    override fun getInflate(): (android.view.LayoutInflater, android.view.ViewGroup?, Boolean) -> FragmentAccessLoginBinding = FragmentAccessLoginBinding::inflate

    override fun initView() {
        mViewBinding.ivAccessLoginLogo.setImageResource(R.mipmap.ic_logo_zkx)
        mViewBinding.tvAccessLoginPact.text =
            resources.getString(R.string.app_pact1).toAgreeLinks(requireActivity())
        mViewBinding.tvAccessLoginPact.movementMethod = LinkMovementMethod.getInstance()

        mViewBinding.etAccessLoginAccount.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Submit state is recomputed in both watchers, each reading the other field, so
            // whichever field changes last decides it; an account of "1" with an empty code leaves
            // submit disabled.
            override fun afterTextChanged(s: Editable?) {
                mViewBinding.tvAccessLoginSubmit.isEnabled = !s.isNullOrEmpty()
                        && !mViewBinding.etAccessLoginVerifyCode.text.isNullOrEmpty()
                // The code button is enabled only for exactly 11 characters that pass the
                // mobile-number check, and not while the countdown runs.
                mViewBinding.tvAccessLoginGetCode.isEnabled = mCountdownJob?.isActive != true && s != null && s.length == 11 &&
                        RegexUtils.isMobileExact(s)
                // The toast fires on each edit that leaves exactly 11 characters failing the
                // mobile check, so shorter input is never flagged.
                if (s != null && s.length == 11 && !RegexUtils.isMobileExact(s)){
                    toast("请输入正确的手机号")
                }
            }
        })
        mViewBinding.etAccessLoginVerifyCode.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mViewBinding.tvAccessLoginSubmit.isEnabled = !s.isNullOrEmpty()
                        && !mViewBinding.etAccessLoginAccount.text.isNullOrEmpty()
            }
        })

        mViewBinding.tvAccessLoginGetCode.setOnClickAntiShakeListener{
            mViewModel.accessGetCode(mViewBinding.etAccessLoginAccount.text.toString(),3)
        }
        mViewBinding.tvAccessLoginSubmit.setOnClickAntiShakeListener {
            // The agreement view is read as checkable; login is requested only when it is ticked,
            // otherwise a toast is shown.
            if (mViewBinding.tvAccessLoginPact.isChecked){
                mViewModel.accessLoginVerify(mViewBinding.etAccessLoginAccount.text.toString(),
                    mViewBinding.etAccessLoginVerifyCode.text.toString())
            }else{
                toast("请阅读并同意相关协议")
            }
        }
    }

    override fun initViewMode() {
        mViewModel.accessGetCodeLiveData.observe(this){
            // onDestroy posts null, so a freshly attached observer sees null and does nothing.
            if (it == null){
                return@observe
            }

            if (it.status == Status.SUCCESS){
                // The first callback shows the remaining seconds on the code button, the second
                // disables the button, and the third restores the label and re-enables the button
                // only if the account is a valid number; the countdown runs in lifecycleScope so
                // it ends with the fragment.
                mCountdownJob = countdown(60,lifecycleScope,{ time ->
                    mViewBinding.tvAccessLoginGetCode.text = "剩${time}秒"
                },{
                    mViewBinding.tvAccessLoginGetCode.isEnabled = false
                },{
                    mViewBinding.tvAccessLoginGetCode.text =
                        "发送验证码"
                    mViewBinding.tvAccessLoginGetCode.isEnabled =
                        RegexUtils.isMobileExact(mViewBinding.etAccessLoginAccount.text)
                    // Cancelling here keeps isActive from reading true, so the account watcher can
                    // enable the code button again.
                    mCountdownJob?.cancel()
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCountdownJob?.cancel()
        // Clears the shared LiveData so a new instance of this fragment does not replay the old
        // SUCCESS and restart the countdown.
        mViewModel.accessGetCodeLiveData.postValue(null)
    }
}
