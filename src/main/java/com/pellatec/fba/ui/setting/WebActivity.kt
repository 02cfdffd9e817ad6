/*
 * Displays the page given by the "url" extra in a com.tencent.smtt WebView whose top bar follows
 * the page title. initView adds the back arrow and calls initWebView to install the chrome client
 * and settings. initData then loads the URL, relying on those settings already being in place.
 */
package com.pellatec.fba.ui.setting

import android.os.Build
import android.view.View
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings

class WebActivity : BaseActivity() {

    override fun initView() {

        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        initWebView()
    }

    override fun initData() {
        val url = intent.getStringExtra("url")
        val webView = findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView)
        // The extra is required: url!! throws NullPointerException when the intent carries no
        // "url" string.
        webView.loadUrl(url!!)
    }

    private fun initWebView() {
        // The top bar has no title until the page reports one; each reported title, which may be
        // null, replaces the previous one.
        findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: com.tencent.smtt.sdk.WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle(title)
            }
        }
        val set = findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView).settings
        set.javaScriptEnabled = true
        // On API levels below KITKAT this is false, so images are not loaded automatically there.
        set.loadsImagesAutomatically = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT // 表示支持自动加载网站上的图片
        set.useWideViewPort = true //设置此属性，可任意比例缩放
        set.loadWithOverviewMode = true // 缩放至屏幕的大小
        set.setSupportZoom(false) //不支持缩放
        set.displayZoomControls = false //隐藏原生的缩放控件
        set.supportMultipleWindows()//多窗口
        set.setSupportMultipleWindows(true)//多窗口
        set.domStorageEnabled = true
        set.setDatabaseEnabled(true)
        set.cacheMode = WebSettings.LOAD_DEFAULT //根据cache-control决定是否从网络上取数据。
        set.setAllowFileAccess(true)
        set.setNeedInitialFocus(true)
        set.blockNetworkImage = false
        set.javaScriptCanOpenWindowsAutomatically = true
        set.builtInZoomControls = false //设置是否出现缩放工具
        set.setAppCacheEnabled(true) //开启H5（APPCache）缓存功能
        set.setGeolocationEnabled(true) //开启地理定位
        // Long.MAX_VALUE places no practical cap on the application cache size.
        set.setAppCacheMaxSize(Long.MAX_VALUE)
        set.defaultTextEncodingName = "utf-8"
    }

    override fun intiLayout(): Int {
        return R.layout.activity_web
    }

    override fun widgetClick(v: View?) {

    }
}
