/*
 * Launches block in the view model's scope, sends failures to ExceptionUtil and onError, and runs
 * onComplete in every case.
 */
package com.jm.utillibrary.mvvm.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ViewModel.launch(
    block: suspend CoroutineScope.() -> Unit,
    onError: (err: Throwable) -> Unit = {},
    onComplete: () -> Unit = {}
) {
    val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        // 异常时的回调
        ExceptionUtil.catchException(throwable)
        onError(throwable)
    }
    // The finally block runs before the handler, so onComplete comes before onError; on
    // cancellation the handler is skipped.
    viewModelScope.launch(exceptionHandler) {
        try {
            block()
        } finally {
            // 完成时的回调
            onComplete()
        }
    }
}
