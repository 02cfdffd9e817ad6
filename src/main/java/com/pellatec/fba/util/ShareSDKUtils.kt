package com.pellatec.fba.util

import android.content.Context
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare

/**
 * Shares a title, text, picture and link through the share SDK's own panel.
 */
object ShareSDKUtils {
    fun useDefaultGUI(
        context: Context,
        title: String?,
        text: String?,
        imageUrl: String?,
        url: String?,
        listener: PlatformActionListener
    ) {
        // Each call builds its own OnekeyShare, and the listener hears how the share on the chosen
        // platform ends.
        val share = OnekeyShare()
        share.setTitle(title)
        share.setText(text)
        share.setImageUrl(imageUrl)
        share.setUrl(url)
        share.setCallback(listener)
        share.show(context)
    }
}
