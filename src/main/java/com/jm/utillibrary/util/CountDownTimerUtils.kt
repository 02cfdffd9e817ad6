package com.jm.utillibrary.util

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 参数 millisInFuture 表示总时间
 * countDownInterval 表示间隔的时间，这两个值一般都设置成毫秒值
 */
class CountDownTimerUtils(var textView: TextView, var millisInFuture: Long, var countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * 计时过程显示
     */
    override fun onTick(millisUntilFinished: Long) {
        //设置为不可点击
        textView.isClickable = false
        //设置倒计时时间
        textView.text = "${millisUntilFinished / 1000}s后"
    }

    /**
     * 计时完毕时触发
     */
    override fun onFinish() {
        //设置可点击
        textView.isClickable = true
        //重新设置文字
        textView.text = "重新获取"
    }

}
