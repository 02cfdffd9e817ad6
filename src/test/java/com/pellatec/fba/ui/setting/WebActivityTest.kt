/*
 * Checks that WebActivity loads exactly the URL passed in its "url" extra, finding the platform
 * WebView by walking the screen's view tree.
 */
package com.pellatec.fba.ui.setting

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    /**
     * Depth first, children in order; gives the first android.webkit.WebView met, or null when the
     * tree has none.
     */
    private fun systemWebView(v: View): android.webkit.WebView? = when (v) {
        is android.webkit.WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { systemWebView(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun thePageGivenByItsCallerIsLoaded() {
        val url = com.pellatec.fba.TestBackend.start("{}").baseUrl() + "h5/article/1"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val webView = systemWebView(activity.window.decorView)!!
        // Robolectric's shadow records the last URL given to loadUrl, which must equal the extra
        // unchanged.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
    }
}
