/*
 * Shows one grade record: title, organizer logo and name, exam place, level, a horizontal strip of
 * photos, a four-column grid of examiners and a vertical list of grades. initView reads b_id from
 * the intent and sets up the three RecyclerViews. initData fetches the record through
 * QuestionBankViewModel, and setData fills every view and adapter from the returned
 * AchievementInfoBean. Tapping a photo or the more link opens a full-screen PhotoViewer over
 * photoList, a copy of the bean's photo URLs.
 */
package com.pellatec.fba.ui.youth

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.AchievementInfoBean
import com.pellatec.fba.model.QuestionBankViewModel
import com.pellatec.fba.ui.youth.adapter.ExaminerAdapter
import com.pellatec.fba.ui.youth.adapter.GradeAdapter
import com.pellatec.fba.ui.youth.adapter.PhotoAdapter
import com.wanglu.photoviewerlibrary.OnLongClickListener
import com.wanglu.photoviewerlibrary.PhotoViewer

class GradeDetailsActivity : BaseActivity() {
    private lateinit var questionBankViewModel: QuestionBankViewModel
    /**
     * Defaults to 0 when the intent has no b_id. It is read in initView, which must run before
     * initData sends the request.
     */
    private var b_id: Int = 0
    private lateinit var photoLinearLayoutManager: LinearLayoutManager
    /**
     * Mirrors achievementInfoBean.marvellous, so a photo adapter position indexes the same URL in
     * the viewer.
     */
    private val photoList = mutableListOf<String>()

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("成绩详情").setTextColor(
            Color.parseColor("#FFFFFF")
        )
        findViewById<QMUITopBarLayout>(R.id.title_layout).updateBottomDivider(0, 0, 0, 0)
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_white_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        b_id = intent.getIntExtra("b_id", 0)
        // Kept as a field because widgetClick asks it which photo is the first fully visible one.
        photoLinearLayoutManager = LinearLayoutManager(this)
        photoLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.photo_recyclerview).layoutManager =
            photoLinearLayoutManager
        findViewById<RecyclerView>(R.id.examiner_recyclerview).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.grade_recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.more_view).setOnClickListener(this)

    }

    override fun initData() {
        questionBankViewModel = ViewModelProvider(this).get(QuestionBankViewModel::class.java)
        getBiddingachievementInfo()
    }

    private fun getBiddingachievementInfo() {
        // Every emission, not just the first, runs setData, which rebuilds all three adapters.
        questionBankViewModel.getBiddingachievementInfo(this, b_id).observe(this, {
            setData(it)
        })
    }

    private fun setData(achievementInfoBean: AchievementInfoBean) {
        findViewById<TextView>(R.id.title_view).text = achievementInfoBean.title
        GlideUtils.loadImage(
            this,
            achievementInfoBean.mechanism_logo,
            findViewById<QMUIRadiusImageView>(R.id.photo_view)
        )
        findViewById<TextView>(R.id.sponsor_view).text =
            (if (achievementInfoBean.bidding_type == 1) "主办" else "协办") +
                    "机构：" + (if (achievementInfoBean.bidding_type == 1) achievementInfoBean.m_name else achievementInfoBean.name)
        findViewById<TextView>(R.id.address_view).text =
            "考试地点：" + achievementInfoBean.area + achievementInfoBean.address
        findViewById<TextView>(R.id.level_view).text =
            "等级：" + achievementInfoBean.level_name
        // Clearing first keeps photoList from growing with duplicates if setData runs again.
        photoList.clear()
        photoList.addAll(achievementInfoBean.marvellous)
        val photoAdapter = PhotoAdapter(achievementInfoBean.marvellous, this)
        photoAdapter.setOnItemClickListener(object : PhotoAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                previewPhoto(position)
            }
        })
        findViewById<RecyclerView>(R.id.photo_recyclerview).adapter = photoAdapter

        val examinerAdapter = ExaminerAdapter(achievementInfoBean.evaluation_list, this)
        findViewById<RecyclerView>(R.id.examiner_recyclerview).adapter = examinerAdapter

        val gradeAdapter = GradeAdapter(achievementInfoBean.sign_list, this)
        findViewById<RecyclerView>(R.id.grade_recyclerview).adapter = gradeAdapter
    }

    private fun previewPhoto(position: Int) {
        // The cast works because mutableListOf returns a java.util.ArrayList on the JVM. position
        // selects the page the viewer opens on, and each page's image is loaded by Glide through
        // the show callback.
        PhotoViewer.setData(photoList as ArrayList<String>?)
            .setCurrentPage(position)
            .setImgContainer(findViewById<RecyclerView>(R.id.photo_recyclerview))
            .setShowImageViewInterface(object : PhotoViewer.ShowImageViewInterface {
                override fun show(iv: ImageView, url: String) {
                    GlideUtils.loadImage(this@GradeDetailsActivity, url, iv)
                }
            })
            .setOnLongClickListener(object : OnLongClickListener {
                override fun onLongClick(view: View) {

                }
            })
            .start(this)
    }

    override fun intiLayout(): Int {
        return R.layout.activity_grade_details
    }

    override fun widgetClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.more_view -> {
                // If no photo is fully visible, the viewer starts at the first; with no photos
                // there is nothing to show.
                if (photoList.isNotEmpty()) previewPhoto(photoLinearLayoutManager.findFirstCompletelyVisibleItemPosition().coerceAtLeast(0))
            }
        }
    }

}
