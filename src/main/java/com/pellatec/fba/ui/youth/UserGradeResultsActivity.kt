/*
 * Shows one user's profile and the list of their results, with the user id read from the "id" int
 * extra (0 when it is missing). initView prepares the top bar and the list's layout manager.
 * initData then observes the user detail from InstitutionViewModel, fills the header views, and
 * puts sign_list and competition_sign_list together into one list. The adapters for that list are
 * only created and attached inside the observer.
 */
package com.pellatec.fba.ui.youth

import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.base.adapter.EmptyAdapter
import com.pellatec.fba.bean.SearchUserGradeBean
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.ui.youth.adapter.UserGradeResultAdapter

class UserGradeResultsActivity : BaseActivity() {

    private lateinit var institutionViewModel: InstitutionViewModel
    private var userId: Int = 0
    /**
     * Holds every result shown in the list; the observer appends to it and the adapter is given
     * this same list.
     */
    private val data: MutableList<SearchUserGradeBean> = mutableListOf()
    private lateinit var emptyAdapter: EmptyAdapter
    private lateinit var adapter: UserGradeResultAdapter

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("个人信息").setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<QMUITopBarLayout>(R.id.title_layout).updateBottomDivider(0, 0, 0, 0)
        findViewById<QMUITopBarLayout>(R.id.title_layout)
            .addLeftImageButton(R.drawable.ic_baseline_arrow_back_white_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }

        userId = intent.getIntExtra("id", 0)

        // The layout manager is set up here because the adapter is only attached later, when the
        // data arrives.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)

    }

    override fun initData() {
        institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
        institutionViewModel.userNameSearchDetail(this, userId).observe(this, {


            GlideUtils.loadImage(this, it.headimg, findViewById<QMUIRadiusImageView>(R.id.photo_view))
            findViewById<TextView>(R.id.title_view).text = it.realname
            findViewById<TextView>(R.id.sex_view).text = it.sex_name.toString()
            findViewById<TextView>(R.id.age_view).text = it.age.toString()
            findViewById<TextView>(R.id.level_view).text = it.level_name.toString()
            findViewById<TextView>(R.id.address_view).text = "所属机构：${it.name}"

            // Entries from sign_list come first and are followed by those from
            // competition_sign_list, in the order each list arrives.
            data.addAll(it.sign_list)
            data.addAll(it.competition_sign_list)

            adapter = UserGradeResultAdapter(data, this)
            // UserGradeResultAdapter is wrapped in EmptyAdapter, and the wrapper is what the
            // RecyclerView receives.
            emptyAdapter = EmptyAdapter(adapter, this)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = emptyAdapter



        })
    }

    override fun intiLayout(): Int {
        return R.layout.activity_user_grade_results
    }

    /**
     * The screen registers no click handlers, so nothing is handled here.
     */
    override fun widgetClick(v: View?) {
    }
}
