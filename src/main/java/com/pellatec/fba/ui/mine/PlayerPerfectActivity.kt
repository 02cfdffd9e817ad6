/*
 * Lets an athlete member fill in or complete a profile form and submit it. Data setup fetches the
 * saved member record to prefill the form, plus institution types and a city list that back the
 * selection popups. The institution list is fetched only on demand, using the chosen type and
 * city. Picking a photo asks for storage permission, shows the first chosen image and uploads it,
 * keeping the returned path in headimg. The submit button reads every field and sends them as one
 * map only when all are non-empty, then closes the screen once the response arrives.
 */
package com.pellatec.fba.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.util.GlideUtils
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.CityBean
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.bean.InstitutionTypeBean
import com.pellatec.fba.model.CityViewModel
import com.pellatec.fba.model.FileUploadViewModel
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.util.SelectImageUtils
import com.pellatec.fba.widget.dialog.SelectCityPopup
import com.pellatec.fba.widget.dialog.SelectInstitutionPopup
import com.pellatec.fba.widget.dialog.SelectInstitutionTypePopup
import com.pellatec.fba.widget.dialog.SelectPopup
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_player_perfect.*
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Form state lives in the views plus the ids below, which popups and network callbacks fill in and
 * the submit branch of widgetClick reads.
 */
class PlayerPerfectActivity : BaseActivity() {
    private lateinit var mPicker: CityPickerView
    private lateinit var institutionViewModel: InstitutionViewModel
    private lateinit var cityViewModel: CityViewModel
    private lateinit var memberViewModel: MemberViewModel
    private lateinit var fileUploadViewModel: FileUploadViewModel
    /**
     * Institution type id picked in the type popup; it stays 0 until a pick is made and is sent
     * as-is to getList.
     */
    private var type: Int = 0
    private var cityList: List<CityBean> = listOf()
    /**
     * City id picked in the city popup; it stays 0 until a pick is made and is passed to getList
     * together with type.
     */
    private var city_id: Int = 0
    /**
     * Id of the saved record from getInfo; it is 0 when none exists and is sent back unchanged as
     * "info_id".
     */
    private var info_id: Int = 0
    /**
     * Null until getMechanismType's request returns, so the type popup does not open before then.
     */
    private var institutionTypeList: List<InstitutionTypeBean>? = null
    private var institutionList: List<InstitutionInfoBean>? = null
    /**
     * Server path from the most recent upload response; while it is empty, submit is refused.
     */
    private var headimg = ""
    /**
     * Prefilled from the member record, overwritten by an institution pick, and sent as
     * "mechanism_id".
     */
    var mMechanism_id = 0
    /**
     * initCityPicker runs here so mPicker is assigned before any area click; reading the lateinit
     * field earlier would throw.
     */
    override fun initView() {
        title_layout.setTitle("完善信息")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        initCityPicker()
        perfect_bt.setOnClickListener(this)
        select_type_layout.setOnClickListener(this)
        city_layout.setOnClickListener(this)
        institution_layout.setOnClickListener(this)
        clothing_layout.setOnClickListener(this)
        size_layout.setOnClickListener(this)
        area_layout.setOnClickListener(this)
        photo_view.setOnClickListener(this)
    }

    /**
     * View models are scoped to this activity, and the three requests then start at once; their
     * results arrive asynchronously.
     */
    override fun initData() {
        institutionViewModel = ViewModelProvider(this).get(InstitutionViewModel::class.java)
        cityViewModel = ViewModelProvider(this).get(CityViewModel::class.java)
        memberViewModel = ViewModelProvider(this).get(MemberViewModel::class.java)
        fileUploadViewModel = ViewModelProvider(this).get(FileUploadViewModel::class.java)
        getInfo()
        getMechanismType()
        ownershipCity(370000)
    }

    private fun getInfo() {
        // Identity fields and the institution are always copied from the response; the remaining
        // fields are filled only when a saved record exists.
        memberViewModel.getMemberInfo(this, 1).observe(this, Observer {
            realname_view.setText(it.realname)
            id_card_view.setText(it.id_card)
            // A sex value of 1 shows the first label and any other value shows the second; submit
            // maps the first label back to 1 and everything else to 2.
            sex_view.text = if (it.sex == 1) {
                "男"
            } else {
                "女"
            }
            birthday_view.text = it.birthday
            info_id = it.id
            mMechanism_id = it.mechanism_id
            institution_view.text = it.mechanism_name
            // An id of 0 means no saved record, so the extended fields keep their layout defaults
            // for the user to fill.
            if (it.id != 0) {
                nation_view.setText(it.nation)
                education_view.setText(it.education)
                height_view.setText(it.height.toString())
                weight_view.setText(it.weight.toString())
                union_view.setText(it.union)
                area_view.text = it.area
                address_view.setText(it.address)
                size_view.text = it.size
                clothing_size_view.text = it.clothing_size
                eng_view.setText(it.eng)
                school_view.setText(it.school)
                major_view.setText(it.major)
                blood_view.setText(it.blood)
                eamil_view.setText(it.eamil)
            }
        })
    }

    private fun getMechanismType() {
        institutionViewModel.getMechanismType(this).observe(this, Observer {
            institutionTypeList = it
        })
    }

    private fun ownershipCity(id: Int) {
        cityViewModel.getAddress(this, id).observe(this, Observer {
            cityList = it
        })
    }

    /**
     * Each call sends a fresh request with the current type and city_id and opens the popup from
     * that response, so the list always reflects the latest choices.
     */
    private fun getList() {
        institutionViewModel.getList(this, type, city_id).observe(this, Observer {
            institutionList = it
            // With no match the user only gets a toast and the current institution choice is kept.
            if (it.isEmpty()) {
                toastShort("该地区暂无可选机构")
            } else {
                SelectInstitutionPopup().show(this, institution_layout, it)
                    .setOnItemClickListener(object :
                        SelectInstitutionPopup.OnItemClickListener {
                        override fun onItemClick(institutionInfoBean: InstitutionInfoBean) {
                            mMechanism_id = institutionInfoBean.id
                            institution_view.text = institutionInfoBean.name
                        }

                    })
            }
        })
    }

    /**
     * The upload result only sets headimg; the preview image was already loaded in
     * onActivityResult.
     */
    private fun upload(part: MultipartBody.Part) {
        fileUploadViewModel.uploadImage(this, part).observe(this, Observer {
            headimg = it.pic_path
        })
    }

    /**
     * The screen closes on the first value the returned data delivers; nothing in this observer
     * inspects that value.
     */
    private fun addInfo(map: Map<String, Any>) {
        memberViewModel.athletes(this, map).observe(this, Observer {
            toastShort("完善成功")
            finish()
        })
    }

    /**
     * Popup picks only update the shown text and the matching id field; nothing is sent until
     * perfect_bt is pressed.
     */
    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.select_type_layout -> {
                // Taps made before the type list has loaded are ignored.
                if (institutionTypeList != null) {
                    SelectInstitutionTypePopup().show(this, select_type_layout, institutionTypeList!!)
                        .setOnItemClickListener(object :
                            SelectInstitutionTypePopup.OnItemClickListener {
                            override fun onItemClick(institutionTypeBean: InstitutionTypeBean) {
                                type_text_view.text = institutionTypeBean.name
                                type = institutionTypeBean.id
                            }

                        })
                }
            }
            // cityList is set only when ownershipCity's request returns; until then the popup is
            // empty.
            R.id.city_layout -> {
                SelectCityPopup().show(this, city_layout, cityList)
                    .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener {
                        override fun onItemClick(cityBean: CityBean) {
                            city_view.text = cityBean.name
                            city_id = cityBean.id
                        }

                    })
            }
            R.id.institution_layout -> {
                getList()
            }
            R.id.clothing_layout -> {
                // The chosen label is stored as text only and is submitted as "clothing_size".
                val clothingList = arrayListOf<String>("S", "M", "L", "XL", "XXL", "XXXL")
                val clothingPopup = SelectPopup()
                clothingPopup.show(this, clothing_layout, clothingList)
                clothingPopup.setOnItemClickListener(object :
                    SelectPopup.OnItemClickListener {
                    override fun onItemClick(content: String) {
                        clothing_size_view.text = content
                    }

                })
            }
            R.id.size_layout -> {
                // Sizes run from 33 to 47 in half steps, and the chosen label, suffix included, is
                // submitted as "size".
                val sizeList = arrayListOf<String>(
                    "33码", "33.5码", "34码", "34.5码", "35码", "35.5码",
                    "36码", "36.5码", "37码", "37.5码", "38码", "38.5码",
                    "39码", "39.5码", "40码", "40.5码", "41码", "41.5码",
                    "42码", "42.5码", "43码", "43.5码", "44码", "44.5码",
                    "45码", "45.5码", "46码", "46.5码", "47码"
                )
                val sizePopup = SelectPopup()
                sizePopup.show(this, size_layout, sizeList)
                sizePopup.setOnItemClickListener(object :
                    SelectPopup.OnItemClickListener {
                    override fun onItemClick(content: String) {
                        size_view.text = content
                    }

                })
            }
            R.id.area_layout -> {
                // The listener is set again on every click, replacing the previous one, so a pick
                // writes the province, city and district names into area_view once.
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: com.lljjcoder.bean.CityBean?,
                        district: DistrictBean?
                    ) {
                        area_view.text = "${province?.name}${city?.name}${district?.name}"
                    }

                    override fun onCancel() {}
                })
                mPicker.showCityPicker()
            }
            R.id.photo_view -> {
                // RxPermissions emits true only when every requested permission is granted, so the
                // picker opens only in that case; a denial does nothing.
                RxPermissions(this)
                    .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .subscribe({
                        if (it) {
                            SelectImageUtils.selectImage(this, REQUEST_CODE_CHOOSE)
                        }
                    })
            }
            // All values are read from the views as shown, so prefilled data counts as filled.
            R.id.perfect_bt -> {
                val realname = realname_view.text.toString()
                val sex = if (sex_view.text.toString() == "男") {
                    1
                } else {
                    2
                }
                val birthday = birthday_view.text.toString()
                val id_card = id_card_view.text.toString()
                val height = height_view.text.toString()
                val weight = weight_view.text.toString()
                val eng = eng_view.text.toString()
                val nation = nation_view.text.toString()
                val area = area_view.text.toString()
                val address = address_view.text.toString()
                val education = education_view.text.toString()
                val eamil = eamil_view.text.toString()
                val union = union_view.text.toString()
                val clothing_size = clothing_size_view.text.toString()
                val size = size_view.text.toString()
                val school = school_view.text.toString()
                val major = major_view.text.toString()
                val blood = blood_view.text.toString()
                // Every field must be non-empty, including headimg, so a photo upload must have
                // completed before submitting.
                if (realname.isNotEmpty() && sex != 0 && birthday.isNotEmpty() && id_card.isNotEmpty() && height.isNotEmpty() &&
                    weight.isNotEmpty() && eng.isNotEmpty() && nation.isNotEmpty() && area.isNotEmpty() && address.isNotEmpty() &&
                    education.isNotEmpty() && eamil.isNotEmpty() && union.isNotEmpty() && clothing_size.isNotEmpty() &&
                    size.isNotEmpty() && school.isNotEmpty() && major.isNotEmpty() && blood.isNotEmpty() && headimg.isNotEmpty()
                ) {
                    // Ids are sent as Int and text fields as String; height and weight go as the
                    // raw text typed.
                    addInfo(
                        mapOf(
                            "info_id" to info_id,
                            "realname" to realname,
                            "sex" to sex,
                            "birthday" to birthday,
                            "id_card" to id_card,
                            "height" to height,
                            "weight" to weight,
                            "eng" to eng,
                            "nation" to nation,
                            "area" to area,
                            "address" to address,
                            "education" to education,
                            "eamil" to eamil,
                            "union" to union,
                            "clothing_size" to clothing_size,
                            "size" to size,
                            "school" to school,
                            "major" to major,
                            "blood" to blood,
                            "headimg" to headimg,
                            "mechanism_id" to mMechanism_id
                        )
                    )
                } else {
                    // Any single empty field, including a missing photo path, ends here and
                    // nothing is sent.
                    toastShort("请填写完整")
                }
            }
        }
    }

    /**
     * The request code is matched against the value given to SelectImageUtils.selectImage for the
     * photo picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // Uris are used for the preview and file paths for the upload; only the first entry of
            // each is used.
            val selectUriList = Matisse.obtainResult(data)
            val selectPathList = Matisse.obtainPathResult(data)
            GlideUtils.loadImage(this, selectUriList[0], photo_view)
            val file = File(selectPathList[0])
            // The file body is streamed from disk and sent under the form field "file" with its
            // own file name.
            val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
            val formData = MultipartBody.Part.createFormData("file", file.name, requestBody)
            upload(formData)
        }
    }

    //初始化省市区选择器
    private fun initCityPicker() {
        // The picker is initialised with this activity before its config is applied.
        mPicker = CityPickerView().apply {
            init(this@PlayerPerfectActivity)
        }
        // The wheel opens on the preset province and city and shows province, city and district
        // levels.
        val cityConfig = CityConfig.Builder()
            .title("选择城市") //标题
            .titleTextSize(18) //标题文字大小
            .titleTextColor("#333333") //标题文字颜色
            .titleBackgroundColor("#FFFFFF") //标题栏背景色
            .confirTextColor("#0EBB72") //确认按钮文字颜色
            .confirmText("确定") //确认按钮文字
            .confirmTextSize(16) //确认按钮文字大小
            .cancelTextColor("#999999") //取消按钮文字颜色
            .cancelText("取消") //取消按钮文字
            .cancelTextSize(16) //取消按钮文字大小
            .province("山东省")
            .city("济南市")
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//显示类，只显示省份一级，显示省市两级还是显示省市区三级
            .showBackground(true) //是否显示半透明背景
            .visibleItemsCount(7) //显示item的数量
            .provinceCyclic(true) //省份滚轮是否循环滚动
            .cityCyclic(true) //城市滚轮是否循环滚动
            .districtCyclic(true) //区县滚轮是否循环滚动
            .drawShadows(true) //滚轮是否显示模糊效果
            .setLineColor("#eeeeee") //中间横线的颜色
            .setLineHeigh(1) //中间横线的高度
            .setShowGAT(true)//是否显示港澳台数据
            .build()
        mPicker.setConfig(cityConfig)
    }

    companion object {
        /**
         * Shared by the selectImage call and onActivityResult; the two must match for a pick to be
         * handled.
         */
        const val REQUEST_CODE_CHOOSE = 37
    }

    /**
     * Supplies the layout resource for this screen, which holds the views referenced through the
     * synthetic imports.
     */
    override fun intiLayout(): Int {
        return R.layout.activity_player_perfect
    }
}
