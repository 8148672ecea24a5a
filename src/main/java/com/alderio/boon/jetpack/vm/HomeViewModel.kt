/*
 * Home page state: homeSelected fills homeSelectedLiveData, and changeBarStyleLiveData holds the
 * scroll dy that MainHomeFragment publishes while its list scrolls.
 */
package com.alderio.boon.jetpack.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.alderio.boon.app.NEW_APPS_GET_SELECTED_LIST
import com.alderio.boon.base.BaseViewModel
import com.alderio.boon.base.ResponseLiveData
import com.alderio.boon.entity.GameBean

class HomeViewModel(application: Application) : BaseViewModel(application) {

    val changeBarStyleLiveData = MutableLiveData<Int>()
    val homeSelectedLiveData = ResponseLiveData<MutableList<GameBean>>()

    fun homeSelected() = post(homeSelectedLiveData, NEW_APPS_GET_SELECTED_LIST)
}
