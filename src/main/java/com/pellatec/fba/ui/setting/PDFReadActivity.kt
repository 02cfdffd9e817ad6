/*
 * Downloads a PDF named by the "url" extra and pages through it. onCreate asks for storage read
 * and write permission. Once permission is granted, building the RemotePDFViewPager with this
 * activity as its DownloadFile.Listener starts the download. onSuccess then wires a
 * PDFPagerAdapter to the pager and only then adds the pager to parent_layout, and onDestroy closes
 * that adapter. A denied permission leaves only the top bar, and a missing extra adds a toast.
 */
package com.pellatec.fba.ui.setting

import android.Manifest
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.pellatec.fba.R
import com.tbruyelle.rxpermissions3.RxPermissions
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

class PDFReadActivity : AppCompatActivity(), DownloadFile.Listener {

    /**
     * Stays null until a download succeeds, which is how onDestroy tells whether there is anything
     * to close.
     */
    private var adapter: PDFPagerAdapter? = null
    /**
     * Assigned only when permission is granted and url is present; the listener callbacks that
     * read it come from this pager's own download.
     */
    private lateinit var remotePDFViewPager: RemotePDFViewPager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_read)
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("在线预览")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        val url = intent.getStringExtra("url")
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    if (url != null) {
                        remotePDFViewPager = RemotePDFViewPager(this, url, this)
                    } else {
                        ToastUtils.showShort("文件链接错误，加载文件失败")
                    }
                }
            }
    }

    fun updateLayout() {
        val parentView = findViewById<LinearLayout>(R.id.parent_layout)
        parentView.addView(
            remotePDFViewPager,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        // The adapter is built from the file name extracted from the URL, not from
        // destinationPath.
        adapter = PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager.setAdapter(adapter)
        // The pager joins the layout only here, so it stays out of view during the download, then
        // fills the width and wraps its content's height.
        updateLayout()
    }

    override fun onFailure(e: Exception?) {
        ToastUtils.showShort("加载文件失败")
    }

    override fun onProgressUpdate(progress: Int, total: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        if (adapter != null) {
            adapter!!.close()
        }
    }
}
