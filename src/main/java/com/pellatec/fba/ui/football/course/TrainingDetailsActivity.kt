/*
 * Shows one training's details, fetched by the "id" extra, and routes its sign-up button using the
 * "identity" extra. initView reads both extras and wires the clicks. initData asks TrainViewModel
 * for the detail, and the observer stores the bean and fills in the title, time, read count,
 * rich-text content and button state. A tap on the button first sends users whose stored is_real
 * flag is 0 to real-name authentication. Otherwise it opens the coach, examiner or referee
 * registration screen for identity 3, 4 or 2, passing identity and train_id along.
 */
package com.pellatec.fba.ui.football.course

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.TrainInfoBean
import com.pellatec.fba.model.TrainViewModel
import com.pellatec.fba.ui.mine.CoachRegistrationTrainingActivity
import com.pellatec.fba.ui.mine.ExaminerRegistrationTrainingActivity
import com.pellatec.fba.ui.mine.RealNameAuthenticationActivity
import com.pellatec.fba.ui.mine.RefereeRegistrationTrainingActivity
import com.pellatec.fba.ui.setting.PDFReadActivity
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_training_details.*

class TrainingDetailsActivity : BaseActivity() {
    override fun intiLayout(): Int {
        return R.layout.activity_training_details
    }

    private lateinit var trainViewModel: TrainViewModel
    // Set only when the detail request returns; a tap on file_layout before then does nothing.
    private lateinit var trainInfoBean: TrainInfoBean
    // Falls back to 0 when the caller did not supply "id".
    private var train_id = 0
    // With any value other than 2, 3 or 4, the sign-up button does nothing after the real-name
    // check.
    private var identity = 0

    override fun widgetClick(v: View?) {

    }

    override fun initView() {
        title_layout.setTitle("培训详情")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener { finish() }
        train_id = intent.getIntExtra("id", 0)
        identity = intent.getIntExtra("identity", 0)
        // Opens only the first entry of sign_file in the PDF reader, and only once the detail has
        // loaded and holds at least one file.
        file_layout.setOnClickListener {
            if (::trainInfoBean.isInitialized && trainInfoBean.sign_file.isNotEmpty()) {
                startActivity(
                    Intent(
                        this,
                        PDFReadActivity::class.java
                    ).putExtra("url", trainInfoBean.sign_file.get(0).path )
                )
            }
        }

        bottom_bt.setOnClickListener {
            // The real-name flag is read at tap time, so completing authentication and coming back
            // takes effect without reloading the page.
            val sp = SharedPreferencesUtils()
            if (sp.is_real() == 0) {
                startActivity(Intent(this, RealNameAuthenticationActivity::class.java))
                return@setOnClickListener
            }
            when (identity) {
                3 -> {
                    startActivity(
                        Intent(
                            this@TrainingDetailsActivity,
                            CoachRegistrationTrainingActivity::class.java
                        ).putExtra("identity", identity)
                            .putExtra("train_id", train_id)
                    )
                }
                4 -> {
                    startActivity(
                        Intent(
                            this@TrainingDetailsActivity,
                            ExaminerRegistrationTrainingActivity::class.java
                        ).putExtra("identity", identity)
                            .putExtra("train_id", train_id)
                    )
                }
                2 -> {
                    startActivity(
                        Intent(
                            this@TrainingDetailsActivity,
                            RefereeRegistrationTrainingActivity::class.java
                        ).putExtra("identity", identity)
                            .putExtra("train_id", train_id)
                    )
                }
            }
        }
    }

    override fun initData() {
        trainViewModel = ViewModelProvider(this).get(TrainViewModel::class.java)
        getTrainInfo()
    }

    private fun getTrainInfo() {
        trainViewModel.getTrainDetail(this, train_id).observe(this, Observer {
            this.trainInfoBean = it
            setViewData(it)
        })
    }

    private fun setViewData(trainInfoBean: TrainInfoBean) {

        title_view.text = trainInfoBean.title
        time_view.text = trainInfoBean.create_time_nyrh
        read_num_view.text = trainInfoBean.reading_volume.toString()
        initTextView(trainInfoBean.content)
        // Status 0, 2 and 3 give a grey button with a fixed label. Status 1 gives a green "报名"
        // button unless sign_status is 1, in which case it stays grey. Any other status hides the
        // button, but INVISIBLE still keeps its space in the layout.
        when (trainInfoBean.status) {
            0 -> {
                bottom_bt.text = "未开始报名"
                // setOnClickListener in initView already made the button clickable, so setting
                // false here is what stops the taps.
                bottom_bt.isClickable = false
                bottom_bt.setBackgroundColor(Color.parseColor("#dddddd"))
            }
            1 -> {
                if (trainInfoBean.sign_status == 1) {
                    bottom_bt.text = "已报名"
                    bottom_bt.isClickable = false
                    bottom_bt.setBackgroundColor(Color.parseColor("#dddddd"))
                } else {
                    bottom_bt.text = "报名"
                    bottom_bt.isClickable = true
                    bottom_bt.setBackgroundColor(Color.parseColor("#0EBB72"))
                }
            }
            2 -> {
                bottom_bt.text = "进行中"
                bottom_bt.isClickable = false
                bottom_bt.setBackgroundColor(Color.parseColor("#dddddd"))
            }
            3 -> {
                bottom_bt.text = "已结束"
                bottom_bt.isClickable = false
                bottom_bt.setBackgroundColor(Color.parseColor("#dddddd"))
            }
            else -> bottom_bt.visibility = View.INVISIBLE
        }
    }

    private fun initTextView(text: String) {
        // The cache directory is set up again before every bind.
        RichText.initCacheDir(this)
        RichText.from(text).bind(this).into(content_text_view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases what RichText holds for the bind(this) made in initTextView, so the loaded
        // content does not outlive the activity.
        RichText.clear(this)
        RichText.recycle()
    }
}
