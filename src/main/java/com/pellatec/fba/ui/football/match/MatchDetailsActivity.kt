/*
 * Shows the details of one match, picked by the integer "id" extra in the launching intent.
 * initView sets up the top bar and reads that id into matchId. initData gets the MatchViewModel
 * and calls getInfo, whose observer copies the returned bean's fields into the screen's text
 * views. getInfo uses whatever matchId holds when it runs, so initView must already have run for
 * the request to carry the intent's id.
 */
package com.pellatec.fba.ui.football.match

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.MatchViewModel

class MatchDetailsActivity : BaseActivity() {

    private var matchId: Int = 0
    private lateinit var matchViewModel: MatchViewModel

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("比赛详情")
        findViewById<QMUITopBarLayout>(R.id.title_layout).addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )
            .setOnClickListener { finish() }

        // If the intent has no "id" extra, matchId falls back to 0 and getInfo sends 0 as the
        // match id.
        matchId = intent.getIntExtra("id", 0)

        findViewById<QMUIRoundButton>(R.id.bottom_bt).setOnClickListener {

        }
    }

    override fun initData() {
        matchViewModel = ViewModelProvider(this).get(MatchViewModel::class.java)

        getInfo()
    }

    /**
     * Each call adds a new observer, tied to this activity's lifecycle, to the result of
     * getEventDetail; every bean it emits overwrites all detail fields at once.
     */
    private fun getInfo() {
        matchViewModel.getEventDetail(this, matchId)
            .observe(this
            ) { bean ->
                findViewById<TextView>(R.id.title_view).text = bean.match_name
                findViewById<TextView>(R.id.phone_view).text = bean.telephone
                findViewById<TextView>(R.id.type_view).text = bean.match_type
                findViewById<TextView>(R.id.registration_view).text = bean.registration_begin
                findViewById<TextView>(R.id.begin_view).text = bean.match_begin
                findViewById<TextView>(R.id.place_view).text = bean.match_place
                findViewById<TextView>(R.id.begin_view).text = bean.match_begin
                findViewById<TextView>(R.id.organizer_view).text = bean.organizer
                findViewById<TextView>(R.id.undertake_view).text = bean.undertake
                findViewById<TextView>(R.id.introduction_view).text = bean.introduction
            }
    }

    override fun widgetClick(v: View?) {

    }

    override fun intiLayout(): Int {
        return R.layout.activity_match_details
    }
}
