/*
 * A Throwable that carries an error code and message, which ExceptionUtil turns into a toast.
 */
package com.jm.utillibrary.mvvm.common

class ApiException(val errorCode: Int, val msg: String) : Throwable(msg)
