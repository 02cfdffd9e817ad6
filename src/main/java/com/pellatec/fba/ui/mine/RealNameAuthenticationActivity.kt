/*
 * Collects a user's real-name details (name, sex, birthday, ID number) and an institution choice,
 * then submits them through UserViewModel. initData loads the institution-type and city lists into
 * fields up front. Taps on the type and city rows open popups over those cached lists, and the
 * picks set type and city_id. Tapping the institution row queries institutions for the current
 * type and city_id and stores the user's pick in mechanism_id. Submission checks the fields first;
 * on success it records the real-name flag in SharedPreferences and closes the screen.
 */
package com.pellatec.fba.ui.mine

import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.loper7.date_time_picker.DateTimeConfig
import com.loper7.date_time_picker.StringUtils
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.CityBean
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.bean.InstitutionTypeBean
import com.pellatec.fba.model.CityViewModel
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.model.UserViewModel
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.pellatec.fba.widget.dialog.SelectCityPopup
import com.pellatec.fba.widget.dialog.SelectInstitutionPopup
import com.pellatec.fba.widget.dialog.SelectInstitutionTypePopup
import kotlinx.android.synthetic.main.activity_real_name_authentication.*
import java.util.Date

class RealNameAuthenticationActivity : BaseActivity() {

    private lateinit var  institutionViewModel:InstitutionViewModel
    private lateinit var cityViewModel: CityViewModel
    private lateinit var userViewModel: UserViewModel

    /**
     * Each list is null until its request delivers; while a list is null, tapping its row opens
     * nothing.
     */
    private var institutionList: List<InstitutionInfoBean>? = null
    private var institutionTypeList: List<InstitutionTypeBean>? = null
    private var cityList: List<CityBean>? = null

    /**
     * Selection ids stay 0 until a popup or radio button sets them; of these, only sex is checked
     * for 0 before submitting.
     */
    var mechanism_id:Int = 0
    private var sex = 0
    private var type:Int = 0
    private var city_id:Int = 0


    override fun intiLayout(): Int {
        return R.layout.activity_real_name_authentication
    }

    override fun initView() {
        title_layout.setTitle("实名认证")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        birthday_layout.setOnClickListener(this)
        select_type_layout.setOnClickListener(this)
        city_layout.setOnClickListener(this)
        institution_layout.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        // Radio 1 maps to sex 1 and radio 2 to sex 2; RealNameDataActivity shows 1 as 男 and any
        // other value as 女.
        group_layout.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_1 -> sex = 1
                R.id.radio_2 -> sex = 2
            }
        }

    }

    /**
     * The ViewModels must be obtained before the fetch helpers run, because those helpers use the
     * lateinit fields.
     */
    override fun initData() {
        institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
        cityViewModel = ViewModelProvider(this).get(CityViewModel::class.java)
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        getMechanismType()
        // The city list comes from the fixed parent id 370000 and is fetched once, when the screen
        // starts.
        ownershipCity(370000)
    }


    private fun getMechanismType(){
        institutionViewModel.getMechanismType(this).observe(this, { data ->
            institutionTypeList = data
        })
    }
    private fun ownershipCity(pid:Int){
        cityViewModel.getAddress(this,pid).observe(this, { data ->
            cityList = data
        })
    }

    /**
     * Each tap sends a fresh query and registers a new observer, so a changed type or city is
     * picked up; any value still 0 is sent as is.
     */
    private fun getList(){
        institutionViewModel.getList(this, type, city_id).observe(this, { data ->
            institutionList = data
            if(data.isEmpty()){
                toastShort("该地区暂无可选机构")
            }else{
                // institutionList was just assigned from data, so the non-null assertion refers to
                // this non-empty list.
                SelectInstitutionPopup().show(this,institution_layout,institutionList!!)
                    .setOnItemClickListener(object :SelectInstitutionPopup.OnItemClickListener{
                        override fun onItemClick(institutionInfoBean: InstitutionInfoBean) {
                            mechanism_id = institutionInfoBean.id
                            institution_view.text = institutionInfoBean.name
                        }

                    })
            }
        })
    }

    /**
     * The parameters shadow the fields of the same names, so the request uses the values read at
     * submit time.
     */
    private fun authentication(realname:String, sex: Int, birthday:String, id_card:String, mechanism_id:Int){
        userViewModel.authentication(this,realname, sex, birthday, id_card, mechanism_id)
            .observe(this, { data ->
                toastShort("实名认证成功")
                // Marks the user as verified locally; RealNameDataActivity later overwrites this
                // flag with the server's is_real value.
                SharedPreferencesUtils().set_real(1)
                finish()

            })
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.next_bt -> {
                val realname = realname_view.text.toString()
                val birthday = birthday_view.text.toString()
                val id_card = id_card_view.text.toString()
                // birthday_view holds the prompt text until a date is chosen, so text equal to the
                // prompt counts as missing.
                if (realname.isEmpty() || birthday == "请选择出生年月日" || id_card.isEmpty()||sex==0) {
                    toastShort("请填写完整信息")
                }else{
                    authentication(realname, sex, birthday, id_card, mechanism_id)
                }
            }
            R.id.select_type_layout ->
                institutionTypeList?.let {
                    SelectInstitutionTypePopup().show(this,select_type_layout, it)
                        .setOnItemClickListener(object :SelectInstitutionTypePopup.OnItemClickListener{
                            override fun onItemClick(institutionTypeBean: InstitutionTypeBean) {
                                type_text_view.text = institutionTypeBean.name
                                type = institutionTypeBean.id
                            }

                        })
                }
            R.id.city_layout ->{
                cityList?.let {
                    SelectCityPopup().show(this,city_layout,it)
                        .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener{
                            override fun onItemClick(cityBean: CityBean) {
                                city_view.text = cityBean.name
                                city_id = cityBean.id
                            }
                        })
                }
            }
            R.id.institution_layout ->{
                getList()
            }
            R.id.birthday_layout -> {
                // The picker shows only year, month and day, and selection is limited to the range
                // from time 0 up to the current moment.
                val types = arrayListOf(DateTimeConfig.YEAR, DateTimeConfig.MONTH, DateTimeConfig.DAY)
                // The chosen milliseconds are formatted as yyyy-MM-dd (for example 1990-05-12),
                // and that text becomes the birthday string sent on submit.
                val dialog = CardDatePickerDialog.builder(this)
                    .setTitle("请选择出生年月日")
                    .setDisplayType(types) //显示类型
                    .setBackGroundModel(0) //dialog背景
                    .showBackNow(false) //是否设置时间为当前时间
                    .setDefaultTime(0) //设置默认选中时间
                    .setMaxTime(Date().getTime()) //可选最大时间
                    .setMinTime(0)
                    .setWrapSelectorWheel(false) //是否循环滚动
                    .setThemeColor(Color.parseColor("#0EBB72")) //主题颜色
                    .showDateLabel(false) //是否显示字体
                    .showFocusDateInfo(false) //是否显示获焦日期信息
                    .setOnChoose("选择") { milliseconds: Long ->
                        birthday_view.text = StringUtils.conversionTime(milliseconds, "yyyy-MM-dd").toString()
                    } //选择回调
                    .setOnCancel("关闭") {   //取消回调
                    }
                    .build()
                dialog.show()
            }
        }
    }

}
