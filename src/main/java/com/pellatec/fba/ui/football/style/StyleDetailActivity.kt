/*
 * Shows one future star's details. initView reads the id from the launching intent. initData
 * fetches the record and fills labelled text fields, the photo and a rich-text experience section.
 * RichText rendering is tied to this activity and released in onDestroy.
 */
package com.pellatec.fba.ui.football.style

import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.FutureStarViewModel
import com.zzhoujay.richtext.RichText

class StyleDetailActivity : BaseActivity() {
    /**
     * Stays 0 if the intent has no "future_id" extra, and the detail request then uses 0.
     */
    private var future_id: Int = 0
    private lateinit var futureStarViewModel: FutureStarViewModel
    override fun intiLayout(): Int {
        return R.layout.activity_style_detail
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("未来之星")
        findViewById<QMUITopBarLayout>(R.id.title_layout)?.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )?.setOnClickListener {
            finish()
        }
        // initData uses this value for the detail request.
        future_id = intent.getIntExtra("future_id",0)
    }

    override fun initData() {
        futureStarViewModel = ViewModelProvider(this).get(FutureStarViewModel::class.java)

        futureStarViewModel.getFutureDetail(this,future_id).observe(this, {
            findViewById<TextView>(R.id.name_view).text = "姓名："+it.name
            findViewById<TextView>(R.id.age_view).text = "年龄："+ it.age
            // Only 1 gives the first label; every other value, including 0, gives the second.
            findViewById<TextView>(R.id.sex_view).text = "性别："+ if (it.sex == 1) "男" else "女"
            findViewById<TextView>(R.id.school_view).text = "所属机构："+ it.school_name
            GlideUtils.loadImage(this,it.picture, findViewById(R.id.photo_view))
            // apply makes the TextView the receiver for the initTextView extension.
            findViewById<TextView>(R.id.content_view).apply {
                initTextView(it.experience)
            }

        })
    }

    override fun widgetClick(v: View) {
    }
    /**
     * Sets the cache directory, then parses content and binds the render to this activity as its
     * tag, so onDestroy can release it by that tag.
     */
    private fun TextView.initTextView(content:String) {
        RichText.initCacheDir(this@StyleDetailActivity)
        RichText.from(content).bind(this@StyleDetailActivity).into(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Clears the renders bound to this activity in initTextView before the global recycle
        // call.
        RichText.clear(this)
        RichText.recycle()
    }
}
