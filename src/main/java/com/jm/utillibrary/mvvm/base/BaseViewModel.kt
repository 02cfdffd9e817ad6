/*
 * Gives every subclass view model an observable load state that screens can watch.
 */
package com.jm.utillibrary.mvvm.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jm.utillibrary.mvvm.bean.LoadState

abstract class BaseViewModel : ViewModel() {
    /**
     * 加载状态
     */
    val loadState = MutableLiveData<LoadState>()
}
