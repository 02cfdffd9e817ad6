/*
 * Shows an institution menu of six chevron list items and opens a different screen for each tapped
 * item. The institution id arrives as an intent extra and is forwarded to the member, evaluator
 * and match screens. The institution record is loaded through InstitutionViewModel and is kept
 * only to decide whether the fee screen may open. Clicks are dispatched by comparing the tapped
 * item's text with the labels used to create the items, so a label must be changed in both places.
 */
package com.pellatec.fba.ui.mine

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.model.InstitutionViewModel
import kotlinx.android.synthetic.main.activity_institutional_center.*

class InstitutionalCenterActivity : BaseActivity() {
  // Read from the launching intent. It is 0 when the extra is missing, and that 0 is still
  // forwarded.
  private var institutions_id: Int = 0
  private lateinit var institutionViewModel: InstitutionViewModel
  // Set only when the observed record arrives, so it can still be uninitialized if the user taps
  // early.
  private lateinit var institutionInfoBean: InstitutionInfoBean

  override fun intiLayout(): Int {
    return R.layout.activity_institutional_center
  }

  override fun initView() {
    title_layout.setTitle("机构中心")
    title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back).setOnClickListener { finish() }
    institutions_id = intent.getIntExtra("institutions_id", 0)
    val institutionalInformation = groupListView.createItemView("机构信息")
    institutionalInformation.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
    val assessmentFee = groupListView.createItemView("申办测评会费")
    assessmentFee.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
    val comprehensiveEvaluationApplication = groupListView.createItemView("申办综合测评")
    comprehensiveEvaluationApplication.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
    val personnelManagement = groupListView.createItemView("队员管理")
    personnelManagement.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
    val evaluationOfficerManagement = groupListView.createItemView("考评员管理")
    evaluationOfficerManagement.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
    val myMatch = groupListView.createItemView("我的比赛")
    myMatch.accessoryType = QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON
    // Each item registers this activity as its click listener. The order of the calls here is the
    // on-screen order.
    QMUIGroupListView.newSection(this).addItemView(institutionalInformation, this)
        .addItemView(assessmentFee, this).addItemView(comprehensiveEvaluationApplication, this)
        .addItemView(personnelManagement, this).addItemView(evaluationOfficerManagement, this)
        .addItemView(myMatch, this).addTo(groupListView)
  }

  override fun initData() {
    institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
    // The observer replaces the stored record each time the data emits, so the fee check uses the
    // latest emitted status.
    institutionViewModel.getMechanismInfo(this).observe(this) {
      institutionInfoBean = it
    }
  }

  override fun widgetClick(v: View?) {
    // Only list items are handled. Any other view, or text that matches no label, is ignored.
    if (v is QMUICommonListItemView) {
      when (v.getText()) {
        "机构信息" -> {
          // No id is passed, because the details screen loads the record itself through the same
          // view model.
          startActivity(Intent(this, InstitutionalDetailsActivity::class.java))
        }
        "申办测评会费" -> {
          // Fee payment is only possible once the institution has been approved
          if (::institutionInfoBean.isInitialized && institutionInfoBean.status==2){
            startActivity(Intent(this, ApplicationAssessmentFeeActivity::class.java))
          }else{
            toastShort("机构还未审核通过无法缴费")
          }
        }
        "申办综合测评" -> {
          startActivity(Intent(this, BidEvaluationListActivity::class.java))
        }
        "队员管理" -> {
          startActivity(Intent(this, PersonnelManagementActivity::class.java).putExtra("institutions_id", institutions_id))
        }
        "考评员管理" -> {
          startActivity(Intent(this, EvaluationOfficerManagementActivity::class.java).putExtra("institutions_id", institutions_id))
        }
        "我的比赛" -> {
          startActivity(Intent(this, MyMatchActivity::class.java).putExtra("institutions_id", institutions_id))
        }
      }
    }
  }
}
