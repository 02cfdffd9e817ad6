/*
 * Closed set of three load states, each carrying a message; being sealed, a `when` over it can be
 * exhaustive.
 */
package com.jm.utillibrary.mvvm.bean

sealed class LoadState(val msg: String) {
    class Loading(msg: String = "") : LoadState(msg)
    class Success(msg: String = "") : LoadState(msg)
    class Fail(msg: String = "") : LoadState(msg)
}
