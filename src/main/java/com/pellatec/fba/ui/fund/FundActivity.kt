/*
 * Shows the fund page: an HTML introduction and purpose, yearly donation records with their total,
 * the user's own donation details, and a short notice list. initView gives each list a vertical
 * layout, and initData creates the two view models before loadData runs. loadData observes four
 * separate results, and each callback looks up its views by id and fills them with text or a new
 * adapter. onRestart calls loadData again, so the page refreshes when the user returns to it.
 * widgetClick sends the donate button to the contribution or login screen and the "more" link to
 * the news list.
 */
package com.pellatec.fba.ui.fund

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.FundIntroduceResultBean
import com.pellatec.fba.model.ArticleViewModel
import com.pellatec.fba.model.FundViewModel
import com.pellatec.fba.ui.fund.adapter.DonationDetailedAdapter
import com.pellatec.fba.ui.fund.adapter.DonationRecordsAdapter
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.message.adapter.NoticeAdapter
import com.pellatec.fba.util.LoginUtils
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_fund.*

class FundActivity : BaseActivity() {

    // Set in initData and used in loadData, so loadData must not run before initData has assigned
    // both view models.
    private lateinit var fundViewModel: FundViewModel
    private lateinit var articleViewModel: ArticleViewModel

    override fun intiLayout(): Int {
        return R.layout.activity_fund
    }

    override fun initView() {
        title_layout.setTitle("基金")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back).setOnClickListener { finish() }
        val next_bt: QMUIRoundButton = findViewById(R.id.next_bt)
        // The same click handler serves next_bt and more_view, and widgetClick tells them apart by
        // view id.
        next_bt.setOnClickListener(this)
        val more_view: TextView = findViewById(R.id.more_view)
        more_view.setOnClickListener(this)
        val notice_recyclerView: RecyclerView = findViewById(R.id.notice_recyclerView)
        notice_recyclerView.layoutManager = LinearLayoutManager(this)
        val records_recyclerView: RecyclerView = findViewById(R.id.records_recyclerView)
        records_recyclerView.layoutManager = LinearLayoutManager(this)
        val detailed_recyclerView: RecyclerView = findViewById(R.id.detailed_recyclerView)
        detailed_recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        fundViewModel = ViewModelProvider(this).get(FundViewModel::class.java)
        articleViewModel = ViewModelProvider(this).get(ArticleViewModel::class.java)
        loadData()
    }

    private fun loadData() {
        // Both the introduction and the purpose arrive as HTML strings, and initTextView renders
        // each one into its TextView.
        fundViewModel.getOneShot(this).observe(this) { fundInfoBean: FundIntroduceResultBean ->
            val content = fundInfoBean.introduce.content
            var introduce_view: TextView = findViewById(R.id.introduce_view)
            initTextView(content, introduce_view)
            val purposeContent = fundInfoBean.purpose.content
            var purpose_view: TextView = findViewById(R.id.purpose_view)
            initTextView(purposeContent, purpose_view)
        }

        fundViewModel.getFundYearList(this).observe(this) { fundInfoYearListBean ->
            var adapter = DonationRecordsAdapter(fundInfoYearListBean.list.toMutableList(), this)
            findViewById<RecyclerView>(R.id.records_recyclerView).adapter = adapter
            // The total is shown as the sum followed by the yuan sign, so a sum of 300 is
            // displayed as "300元".
            findViewById<TextView>(R.id.all_money_view).text = fundInfoYearListBean.sum.toString() + "元"

        }

        fundViewModel.getMyFundData(this).observe(this) { myFundInfoListBean ->
            var adapter = DonationDetailedAdapter(myFundInfoListBean.list.toMutableList(), this)
            findViewById<RecyclerView>(R.id.detailed_recyclerView).adapter = adapter
        }

        // The sixth and seventh arguments sit where FundNewsActivity passes its page and page
        // size, so this requests page 1 with five items; the full list is reached through
        // more_view.
        articleViewModel.getArticleList(this, 0, 0,
                "", 0, 1, 5, 3).observe(this) { articleListBean ->
            var adapter = NoticeAdapter(articleListBean.list.toMutableList(), this)
            findViewById<RecyclerView>(R.id.notice_recyclerView).adapter = adapter

        }
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.next_bt -> {
                // A signed-in user goes straight to ContributionActivity.
                if (LoginUtils.isLogin())
                    startActivity(Intent(this, ContributionActivity::class.java))
                else {
                    startActivity(Intent(this, PhoneLoginActivity::class.java))
                    // Finishing here means the login screen is not followed by this page on the
                    // back stack; it is opened again only by a new launch.
                    finish()
                }

            }
            R.id.more_view -> {
                startActivity(Intent(this, FundNewsActivity::class.java))
            }
        }
    }

    private fun initTextView(content: String, textView: TextView) {
        // The cache directory is set before every render, so each call to initTextView works on
        // its own without earlier setup.
        RichText.initCacheDir(this)
        val richText = RichText.fromHtml(content)
        // The rendering is bound to this activity, which supplies the lifetime for the RichText
        // instance.
        richText.bind(this).into(textView)
    }

    override fun onRestart() {
        super.onRestart()
        // Rerunning loadData picks up changes made on screens opened from here, such as a new
        // donation or a fresh login.
        loadData()
    }
}
