/*
 * Runs one CountDownTimer per countdown. startCountDown cancels any running timer and sets
 * clickability from countDownClickable. Each tick then rewrites the text and calls the tick
 * listener, and the finish makes the view clickable and sets the end text. The setters return the
 * view so calls chain. Apart from setNormalText, which also sets the text at once, they take
 * effect when the timer next fires, because it reads the fields then. Detaching from the window
 * cancels the timer.
 */
package com.pellatec.fba.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that counts down a number of seconds, showing the time left (as mm:ss when
 * showFormatTime is set), and tells its listeners of each tick and of the end.
 */
class CountDownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var normalText: String = ""
    private var showFormatTime = false
    private var countDownClickable = false
    private var showComplete = true
    private var timer: CountDownTimer? = null
    private var onFinish: () -> Unit = {}
    private var onTick: (millisUntilFinished: Long, second: Int, adviceTimeView: CountDownTextView) -> Unit = { _, _, _ -> }

    fun setNormalText(text: String): CountDownTextView {
        normalText = text
        setText(text)
        return this
    }

    fun setShowFormatTime(show: Boolean): CountDownTextView {
        showFormatTime = show
        return this
    }

    fun setCountDownClickable(clickable: Boolean): CountDownTextView {
        countDownClickable = clickable
        return this
    }

    fun setIsShowComplete(show: Boolean): CountDownTextView {
        showComplete = show
        return this
    }

    fun setOnCountDownFinishListener(listener: () -> Unit): CountDownTextView {
        onFinish = listener
        return this
    }

    fun setOnCountDownTickListener(listener: (millisUntilFinished: Long, second: Int, adviceTimeView: CountDownTextView) -> Unit): CountDownTextView {
        onTick = listener
        return this
    }

    fun startCountDown(seconds: Int) {
        timer?.cancel()
        // Set before the timer starts, so taps during the count are accepted or ignored according
        // to countDownClickable; onFinish always makes the view clickable again.
        isClickable = countDownClickable
        // Ticks every 1000 ms. The first tick comes shortly after start with nearly the full time,
        // so startCountDown(60) first shows 60.
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds because ticks land just under each mark: 59990 ms
                // left gives (59990 + 999) / 1000 = 60, not 59.
                val second = ((millisUntilFinished + 999) / 1000).toInt()
                // With formatting on, 75 seconds shows 01:15; with it off, 75.
                text = if (showFormatTime) String.format("%02d:%02d", second / 60, second % 60) else "$second"
                this@CountDownTextView.onTick(millisUntilFinished, second, this@CountDownTextView)
            }

            override fun onFinish() {
                isClickable = true
                // When showComplete is off, the text is cleared instead of being restored to
                // normalText.
                text = if (showComplete) normalText else ""
                this@CountDownTextView.onFinish()
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        // Stops ticks from rewriting a view that is no longer in a window.
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
