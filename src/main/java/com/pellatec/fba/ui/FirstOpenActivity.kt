/*
 * Shows a two-image welcome banner that the user pages through by hand and closes without an exit
 * animation. onCreate inflates the layout, then initBanner binds those mipmap images to the Banner
 * view through WelcomeImageAdapter.
 */
package com.pellatec.fba.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pellatec.fba.R
import com.pellatec.fba.util.WelcomeImageAdapter
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.transformer.AlphaPageTransformer

/**
 * 首次打开的引导页页面
 */
class FirstOpenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_first_open)
        initBanner(
            listOf(
                R.mipmap.bg_welcome_1,
                R.mipmap.bg_welcome_2
            )
        )
    }

    private fun initBanner(imageData: List<Int>) {
        val welcomeImageAdapter = WelcomeImageAdapter(imageData, this)
        // The safe call means nothing is configured if the layout lacks banner_view.
        findViewById<Banner<Int, WelcomeImageAdapter>>(R.id.banner_view)?.let {
            it.addBannerLifecycleObserver(this)
            it.indicator = RectangleIndicator(this)
            // Auto-loop is off, so the pages only change when the user swipes.
            it.isAutoLoop(false)
            it.setBannerRound(0f)
            it.setAdapter(welcomeImageAdapter)
            it.addPageTransformer(AlphaPageTransformer())
        }
    }

    override fun finish() {
        super.finish()
        // Zero for both animation resources suppresses the exit transition.
        overridePendingTransition(0, 0)
    }
}
