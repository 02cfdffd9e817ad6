/*
 * Shows one article in a WebView and lets the user like, collect or share it. The type and article
 * ids from the intent drive a detail request. Its ArticleBean is kept in mArticleBean, its
 * detail_url is loaded, and the like and collect icons are set from its flags. Like and collect
 * taps send a request only when logged in, and each emission of thumbsData or collectionData flips
 * the matching flag and icon locally. The WebView is configured in initView before any page loads
 * and is torn down in onDestroy.
 */
package com.pellatec.fba.ui.message

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.lifecycle.ViewModelProvider
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import com.lljjcoder.style.citylist.Toast.ToastUtils
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.ArticleBean
import com.pellatec.fba.model.ArticleViewModel
import com.pellatec.fba.model.CollectionAndGoodViewModel
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.util.LoginUtils
import com.pellatec.fba.util.ShareSDKUtils
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import kotlinx.android.synthetic.main.activity_article_details.*
import java.util.HashMap

/**
 * Silences the lint warning for turning on JavaScript in initWebView.
 */
@SuppressLint("SetJavaScriptEnabled")
class ArticleDetailsActivity : BaseActivity() {
    /**
     * Both ids come from the intent and default to 0 when the extra is absent. articleId is also
     * the target of the like and collect requests.
     */
    private var type_id: Int = 0
    private var articleId: Int = 0
    private lateinit var articleViewModel: ArticleViewModel
    private lateinit var collectionAndGoodViewModel: CollectionAndGoodViewModel
    /**
     * Assigned only when the detail reply arrives. The toggle observers read it without checking,
     * so they rely on the detail having arrived first.
     */
    private lateinit var mArticleBean: ArticleBean

    override fun initView() {
        title_layout.setTitle("详情")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back).setOnClickListener { finish() }
        type_id = intent.getIntExtra("type_id", 0)
        articleId = intent.getIntExtra("id", 0)
        initWebView()
        good_layout.setOnClickListener(this)
        collection_layout.setOnClickListener(this)
        share_layout.setOnClickListener(this)
    }

    override fun initData() {
        articleViewModel = ViewModelProvider(this).get(ArticleViewModel::class.java)
        collectionAndGoodViewModel = ViewModelProvider(this).get(CollectionAndGoodViewModel::class.java)
        // Every emission replaces the stored bean and redraws the page and both icons.
        articleViewModel.getArticleDetail(this, type_id, articleId).observe(this, { articleBean ->
            mArticleBean = articleBean
            setViewData(articleBean)
        })
        collectionAndGoodViewModel.collectionData.observe(this, {
            // Flips the locally held flag rather than reading a value from the reply: 1 becomes 0
            // with the outline icon, and any other value becomes 1 with the filled icon.
            if (mArticleBean.collection == 1) {
                mArticleBean.collection = 0
                collection_view.setImageResource(R.mipmap.ic_collection)
            } else {
                mArticleBean.collection = 1
                collection_view.setImageResource(R.mipmap.ic_collection_fill)
            }
        })
        collectionAndGoodViewModel.thumbsData.observe(this, {
            // Same local flip for likes: thumbs 1 becomes 0 and shows ic_good, and anything else
            // becomes 1 and shows ic_good_fill.
            if (mArticleBean.thumbs==1) {
                mArticleBean.thumbs = 0
                good_view.setImageResource(R.mipmap.ic_good)
            }else{
                mArticleBean.thumbs = 1
                good_view.setImageResource(R.mipmap.ic_good_fill)
            }
        })
    }
    /**
     * Here only 0 counts as off, so a flag of 0 shows the outline icon and any other value shows
     * the filled one.
     */
    fun setViewData(articleBean: ArticleBean){
        webView.loadUrl(articleBean.detail_url)
        if (articleBean.thumbs==0){
            good_view.setImageResource(R.mipmap.ic_good)
        }else{
            good_view.setImageResource(R.mipmap.ic_good_fill)
        }
        if (articleBean.collection==0){
            collection_view.setImageResource(R.mipmap.ic_collection)
        }else{
            collection_view.setImageResource(R.mipmap.ic_collection_fill)
        }
    }

    // Wraps the article body in a page with title, time, author and read count header
    private fun getHtmlData(bodyHTML: String, title: String, time: String, user: String, readNum: String): String {
        // The header is the bold title, then a grey line with time, user, a small icon loaded from
        // the app's assets, and readNum. bodyHTML is appended unchanged, and the style stretches
        // every img to full width with proportional height.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <meta name=\"content-type\" content=\"text/html; charset=utf-8\"><meta http-equlv=\"Content-Type\" content=\"text/html;charset=utf-8\"><style>img{width:100%!important;height:auto!important;}*{margin:0px;}</style></head><body><div style=\"font-size:18px;font-weight:bold;color:#333\">" +
                title + "</div>\n<div style=\"font-size:13px;color:#999;margin-bottom:10px;margin-top:10px;\">" + time +
                "&nbsp;&nbsp;&nbsp;" + user +
                "&nbsp;&nbsp;&nbsp;<div style=\"width:10px;height:12px;display:inline-block\"><img  style=\"width:8px;height:10px;\" src=\"file:///android_asset/images/ic_hot.png\"/></div>" +
                readNum + "</div>" + bodyHTML + "</body></html>"
    }

    override fun intiLayout() = R.layout.activity_article_details

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.collection_layout -> {
                // A logged-out tap opens PhoneLoginActivity and sends nothing, so the icon stays
                // as it was.
                if (LoginUtils.isLogin())
                    collectionAndGoodViewModel.collection(this, articleId, 1)
                else
                    startActivity(Intent(this, PhoneLoginActivity::class.java))
            }
            R.id.good_layout -> {
                if (LoginUtils.isLogin())
                collectionAndGoodViewModel.thumbs(this,articleId,1)
                else
                    startActivity(Intent(this, PhoneLoginActivity::class.java))
            }
            R.id.share_layout -> {
                // Shares what the detail response brought; a tap before it does nothing.
                if (::mArticleBean.isInitialized) ShareSDKUtils.useDefaultGUI(this, mArticleBean.title, mArticleBean.introduction, mArticleBean.picture, mArticleBean.share,
                        object : PlatformActionListener {
                            // Each callback only shows a toast, and sharing leaves the icons and
                            // flags untouched.
                            override fun onComplete(p0: Platform?, p1: Int, p2: HashMap<String, Any>?) {
                                ToastUtils.showShortToast(this@ArticleDetailsActivity,"分享成功")
                            }

                            override fun onError(p0: Platform?, p1: Int, p2: Throwable?) {
                                ToastUtils.showShortToast(this@ArticleDetailsActivity,"分享失败")
                            }

                            override fun onCancel(p0: Platform?, p1: Int) {
                                ToastUtils.showShortToast(this@ArticleDetailsActivity,"分享取消")
                            }
                        })
            }
        }
    }

    private fun initWebView() {
        webView.setWebChromeClient(WebChromeClient())
        webView.setHorizontalScrollBarEnabled(false)
        val webSettings = webView.getSettings()
        // JavaScript and automatic window opening are on and images load from the network. The
        // page is laid out at its viewport width and then zoomed out to fit, with zoom turned off.
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.blockNetworkImage = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(false)
        webSettings.displayZoomControls = false
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.supportMultipleWindows()
        // DOM storage and the database are off, while the app cache is on with its size capped at
        // Long.MAX_VALUE. Pages use the default cache mode.
        webSettings.domStorageEnabled = false
        webSettings.databaseEnabled = false
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setAllowFileAccess(true)
        webSettings.setNeedInitialFocus(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setAppCacheEnabled(true)
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8")
        // Pages that declare no charset are read as UTF-8, and pages that set no font size fall
        // back to 14.
        webSettings.setDefaultFontSize(14)
    }

    override fun onDestroy() {
        if (webView != null) {
            // Loading stops and JavaScript is turned off before the view is cleared. The WebView
            // is then detached from its parent before destroy(), all ahead of super.onDestroy().
            webView.stopLoading()
            webView.getSettings().javaScriptEnabled = false
            webView.clearHistory()
            webView.clearView()
            webView.removeAllViews()
            // The cast requires the WebView's parent to be a ViewGroup.
            val parent: ViewParent = webView.parent
            (parent as ViewGroup).removeView(webView)
            webView.destroy()
        }
        super.onDestroy()
    }
}
