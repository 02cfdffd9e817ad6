/*
 * Shows one notice by reading its id from the launching intent and fetching the detail through
 * MessageViewModel. It then renders the title, time and rich-text body, and releases RichText
 * state bound to this activity in onDestroy.
 */
package com.pellatec.fba.ui.message

import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.MessageViewModel
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_message_details.*

class MessageDetailsActivity : BaseActivity() {
    private lateinit var messageViewModel: MessageViewModel
    private var id: Int = 0

    override fun intiLayout(): Int {
        return R.layout.activity_message_details
    }

    override fun initView() {
        title_layout.setTitle("消息详情")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                finish()
            }
        // A missing extra yields 0, and initData then sends 0 as the id.
        id = intent.getIntExtra("id", 0)
    }

    override fun initData() {
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        // This relies on id having been read from the intent in initView first.
        messageViewModel.getNoticeDetail(this, id).observe(this) { bean ->
            title_view.text = bean.title
            time_view.text = bean.create_time
            initTextView(bean.introduction)
        }
    }

    override fun widgetClick(v: View?) {

    }

    private fun initTextView(text: String) {
        RichText.initCacheDir(this@MessageDetailsActivity)
        // Binding with this activity as the tag lets onDestroy clear exactly these loads.
        RichText.from(text).bind(this).into(findViewById(R.id.content_text_view))
    }

    override fun onDestroy() {
        super.onDestroy()
        RichText.clear(this)
        RichText.recycle()
    }
}
