/*
 * Displays one institution's registration record. It fetches the record through
 * InstitutionViewModel, fills the text fields and two Glide-loaded images, and shows a
 * review-status block whose content depends on the record's status code. The create_view button
 * opens CreateInstitutionActivity with is_create set to false. onRestart repeats the fetch so the
 * page refreshes when the user comes back from another screen.
 */
package com.pellatec.fba.ui.mine

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.util.GlideUtils
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.model.InstitutionViewModel
import kotlinx.android.synthetic.main.activity_institutional_detials.*

class InstitutionalDetailsActivity : BaseActivity() {
  private lateinit var institutionViewModel: InstitutionViewModel

  override fun intiLayout(): Int {
    return R.layout.activity_institutional_detials
  }

  override fun initView() {
    title_layout.setTitle("机构信息")
    title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back).setOnClickListener { finish() }
    // This activity is the click listener for create_view. Its visibility is decided later in
    // setData.
    create_view.setOnClickListener(this)
  }

  override fun initData() {
    institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
    institutionViewModel.getMechanismInfo(this).observe(this) {
      setData(it)
    }
  }

  override fun onRestart() {
    super.onRestart()
    // Runs the fetch again so the page reflects the record after returning from another screen,
    // such as the resubmit form.
    initData()
  }

  private fun setData(institutionInfoBean: InstitutionInfoBean) {
    // The logo and licence images are loaded through GlideUtils. The other fields are copied as
    // plain text.
    GlideUtils.loadImage(this, institutionInfoBean.picture, photo_view)
    name_view.text = institutionInfoBean.name
    // An empty or null abbreviation hides its whole row rather than showing a blank value.
    if (TextUtils.isEmpty(institutionInfoBean.abbreviation)) {
      abbreviation_layout.visibility = View.GONE
    } else {
      abbreviation_layout.visibility = View.VISIBLE
      abbreviation_view.text = institutionInfoBean.abbreviation
    }
    legal_person_view.text = institutionInfoBean.legal_person
    code_view.text = institutionInfoBean.code
    phone_view.text = institutionInfoBean.phone
    ownership_address_view.text = institutionInfoBean.area
    address_view.text = institutionInfoBean.address
    // Area and address are joined with no separator, so area "X" and address "Y" give "XY".
    email_address_view.text = institutionInfoBean.mail_area + institutionInfoBean.mail_address
    type_view.text = institutionInfoBean.type_name
    capital_view.text = institutionInfoBean.capital
    establish_time_view.text = institutionInfoBean.establish_time
    GlideUtils.loadImage(this, institutionInfoBean.business_license, license_image_view)
    // Only a rejected institution (status 3) may resubmit its data
    when (institutionInfoBean.status) {
      // Statuses 0, 1 and 2 differ only in their label. Each hides the failure reason and makes
      // create_view INVISIBLE, which keeps its space in the layout. A code outside 0–3 leaves all
      // these views as they were.
      0 -> {
        status_layout.visibility = View.VISIBLE
        status_view.text = "等待审核"
        create_view.visibility = View.INVISIBLE
        status_content_view.visibility = View.GONE
      }
      1 -> {
        status_layout.visibility = View.VISIBLE
        status_view.text = "审核中"
        create_view.visibility = View.INVISIBLE
        status_content_view.visibility = View.GONE
      }
      2 -> {
        status_layout.visibility = View.VISIBLE
        status_view.text = "审核通过"
        create_view.visibility = View.INVISIBLE
        status_content_view.visibility = View.GONE
      }
      3->{
        status_layout.visibility = View.VISIBLE
        status_view.text = "未通过"
        status_content_view.visibility = View.VISIBLE
        // The failure reason from the record is shown only for status 3.
        status_content_view.text=institutionInfoBean.fail_reason
        create_view.visibility = View.VISIBLE
      }
    }
  }

  override fun widgetClick(v: View?) {
    when (v?.id) {
        R.id.create_view->{
          startActivity(Intent(this,CreateInstitutionActivity::class.java).putExtra("is_create",false))
        }
    }
  }

}
