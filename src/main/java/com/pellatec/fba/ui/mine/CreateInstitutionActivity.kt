/*
 * Shows a form that creates an institution, or edits the current one when the launching intent
 * sets is_create to false; in that case the form is first filled from the server. widgetClick
 * handles taps: it opens image pickers, popups for type and association, address popups that chain
 * from province to city to area, and a date dialog. Each choice sets both a label and an id field.
 * Picked images come back through onActivityResult (the avatar after a crop step) and are
 * uploaded, so picture and business_license hold the returned paths. create checks the fields in a
 * fixed order, then posts them to the add or save call and finishes when the result arrives.
 */
package com.pellatec.fba.ui.mine

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.jm.utillibrary.mvvm.common.LogUtil
import com.jm.utillibrary.util.GlideUtils
import com.loper7.date_time_picker.DateTimeConfig
import com.loper7.date_time_picker.StringUtils
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.bean.AssociationBean
import com.pellatec.fba.bean.CityBean
import com.pellatec.fba.bean.InstitutionInfoBean
import com.pellatec.fba.bean.InstitutionTypeBean
import com.pellatec.fba.model.AssociationViewModel
import com.pellatec.fba.model.CityViewModel
import com.pellatec.fba.model.FileUploadViewModel
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.util.SelectImageUtils
import com.pellatec.fba.widget.dialog.SelectAssociationPopup
import com.pellatec.fba.widget.dialog.SelectCityPopup
import com.pellatec.fba.widget.dialog.SelectInstitutionTypePopup
import com.tbruyelle.rxpermissions3.RxPermissions
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse

import java.io.File

import kotlinx.android.synthetic.main.activity_create_institution.*

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

// 创建机构中心
class CreateInstitutionActivity : BaseActivity() {

    private lateinit var fileUploadViewModel: FileUploadViewModel
    private lateinit var institutionViewModel: InstitutionViewModel
    private lateinit var associationViewModel: AssociationViewModel
    private lateinit var cityViewModel: CityViewModel
    /**
     * Uris from the last avatar pick. It is assigned only in onActivityResult, so reading it
     * before a pick throws.
     */
    lateinit var mSelected: List<Uri>
    /**
     * Chosen institution type id. 0 means none was picked, and create rejects it.
     */
    internal var type = 0
    /**
     * Mailing address ids for province, city and area, where 0 means not chosen. Picking a higher
     * level resets the lower ids to 0, so the area row falls back to the city or province list
     * while one of them is unset.
     */
    internal var mail_province_id = 0
    internal var mail_city_id = 0
    internal var mail_area_id = 0
    /**
     * Ownership city and area ids, sent as city_id and area_id. create rejects the form when
     * either is 0.
     */
    internal var ownership_city_id = 0
    internal var ownership_area_id = 0
    /**
     * Server paths of the uploaded avatar and licence, set by upload and uploadLicense or loaded
     * from existing info. An empty path means nothing is uploaded yet, and create rejects it.
     */
    private var picture: String = ""
    private var business_license: String = ""
    /**
     * Read from the is_create extra, defaulting to true. When it is false, existing info is loaded
     * and create sends a save carrying the id instead of an add.
     */
    private var isCreate = true
    /**
     * Id of the edited institution. Only setInfoData fills it, and it is sent as id when saving.
     */
    private var institution_id = 0
    /**
     * Chosen association id. It stays 0 if nothing is picked, and create does not require it.
     */
    private var association_id = 0

    override fun intiLayout(): Int {
        return R.layout.activity_create_institution
    }

    /**
     * Sets up the top bar with a back button that finishes the activity. Every tappable row uses
     * this activity as its click listener, so all taps are routed to widgetClick.
     */
    override fun initView() {

        title_layout.setTitle("机构中心")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        )
            .setOnClickListener { finish() }

        isCreate = intent.getBooleanExtra("is_create", true)

        photo_view.setOnClickListener(this)
        select_type_layout.setOnClickListener(this)
        select_association_layout.setOnClickListener(this)
        select_province_layout.setOnClickListener(this)
        select_city_layout.setOnClickListener(this)
        select_area_layout.setOnClickListener(this)

        ownership_city_layout.setOnClickListener(this)
        ownership_area_layout.setOnClickListener(this)

        establish_time_layout.setOnClickListener(this)
        select_license_layout.setOnClickListener(this)

        create_view.setOnClickListener(this)

    }

    override fun initData() {

        // Providers are scoped to this activity, so each view model is shared by all handlers
        // below. Those handlers need these fields set before they run.
        fileUploadViewModel = ViewModelProvider(this).get(FileUploadViewModel::class.java)
        institutionViewModel =
            ViewModelProvider(this).get(InstitutionViewModel::class.java)
        associationViewModel =
            ViewModelProvider(this).get(AssociationViewModel::class.java)
        cityViewModel = ViewModelProvider(this).get(CityViewModel::class.java)

        // Edit mode prefills the form from the server; create mode starts empty.
        if (!isCreate)
            initInstitutionInfo()
    }

    private fun initInstitutionInfo() {
        // No institution id is passed here. Each emission overwrites the form through setInfoData.
        institutionViewModel.getMechanismInfo(this)
            .observe(this, {
                setInfoData(it)
            })
    }

    /**
     * Copies ids and image paths into the fields create sends, so an untouched edit submits the
     * loaded values, then fills the text views. The mailing province, city and area ids are not
     * set here and stay 0, so tapping the mailing city row opens the province list first.
     */
    private fun setInfoData(institutionInfoBean: InstitutionInfoBean) {
        institution_id = institutionInfoBean.id
        ownership_city_id = institutionInfoBean.city_id
        ownership_area_id = institutionInfoBean.area_id
        picture = institutionInfoBean.picture
        type = institutionInfoBean.type
        business_license = institutionInfoBean.business_license
        association_id = institutionInfoBean.association_id


        name_view.setText(institutionInfoBean.name)
        abbreviation_view.setText(institutionInfoBean.abbreviation)
        legal_person_view.setText(institutionInfoBean.legal_person)
        code_view.setText(institutionInfoBean.code)
        phone_view.setText(institutionInfoBean.phone)
        address_view.setText(institutionInfoBean.address)

        mail_address_view.setText(institutionInfoBean.mail_address)
        capital_view.setText(institutionInfoBean.capital)
        establish_time_view.setText(institutionInfoBean.establish_time)
        type_text_view.setText(institutionInfoBean.type_name)
        association_name_view.setText(institutionInfoBean.association_title)

        // area is shown only when splitting on commas gives exactly two parts, for example "A,B"
        // gives A and B. Any other count leaves both labels as they are.
        if (!TextUtils.isEmpty(institutionInfoBean.area)) {
            val split = institutionInfoBean.area.split(",")
            if (split.size == 2) {
                ownership_city_view.setText(split[0])
                ownership_area_view.setText(split[1])
            }
        }

        // mail_area uses the same comma form with three parts, matching the string create builds
        // from the three mailing labels.
        if (!TextUtils.isEmpty(institutionInfoBean.mail_area)) {
            val split = institutionInfoBean.mail_area.split(",")
            if (split.size == 3) {
                province_view.setText(split[0])
                city_view.setText(split[1])
                area_view.setText(split[2])
            }
        }

        // Existing images are shown from their stored paths. Nothing is uploaded again unless a
        // new image is picked.
        GlideUtils.loadImage(this, picture, photo_view)
        GlideUtils.loadImage(this, business_license, license_image_view)

    }

    override fun widgetClick(v: View?) {
        when (v?.id) {

            // 选择头像
            R.id.photo_view -> {
                // Requests both storage permissions; RxPermissions emits true only when all of
                // them are granted. The picker then opens with REQUEST_CODE_CHOOSE, whose result
                // goes through cropping in onActivityResult.
                RxPermissions(this).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                    .subscribe { granted ->
                        if (granted) {
                            SelectImageUtils.selectImage(this, REQUEST_CODE_CHOOSE)
                        } else {
                            toastShort("权限被禁用，请打开权限")
                        }
                    }
            }

            // Same permission gate, but the licence request code skips cropping and uploads the
            // picked file directly.
            R.id.select_license_layout -> {
                RxPermissions(this).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                    .subscribe { granted ->
                        if (granted) {
                            SelectImageUtils.selectImage(this, REQUEST_CODE_CHOOSE_LICENSE)
                        } else {
                            toastShort("权限被禁用，请打开权限")
                        }
                    }
            }

            R.id.select_type_layout -> getMechanismType()
            R.id.select_association_layout -> getAssociationList()
            R.id.select_province_layout -> province()
            // Without a province, the province list opens instead, because the city list is
            // queried by province id.
            R.id.select_city_layout -> {
                if (mail_province_id == 0) {
                    province()
                } else {
                    city(mail_province_id)
                }
            }
            // Falls back one level at a time. With no province it opens the province list, with no
            // city it opens the city list of the province, and otherwise it opens the areas of the
            // chosen city.
            R.id.select_area_layout -> {
                if (mail_province_id == 0) {
                    province()
                } else if (mail_city_id == 0) {
                    city(mail_province_id)
                } else {
                    area(mail_city_id)
                }
            }

            // The dialog shows only year, month and day columns. The chosen time is formatted as
            // yyyy-MM-dd into establish_time_view, and create sends that text.
            R.id.establish_time_layout -> {

                val list = arrayListOf<Int>()
                list.add(DateTimeConfig.YEAR)
                list.add(DateTimeConfig.MONTH)
                list.add(DateTimeConfig.DAY)

                val cardDialog: CardDatePickerDialog =
                    CardDatePickerDialog.builder(this)
                        .setTitle("请选择时间")//设置Title
                        .setDisplayType(list)//设置显示时间类型
                        .setBackGroundModel(0)//设置背景
                        .showBackNow(false)//是否显示回到今天按钮
                        .setDefaultTime(0L)//默认显示的时间
                        .setMaxTime(0L)//最大时间
                        .setMinTime(0L)//最小时间
                        .setWrapSelectorWheel(false)//是否循环滚动
                        .setThemeColor(Color.parseColor("#0EBB72"))//按钮文字颜色
                        .showDateLabel(true)//是否显示后面的年月日
                        .showFocusDateInfo(false)//是否focus让年月日字体变大
                        .setOnChoose("选择") {
                            establish_time_view.text =
                                StringUtils.conversionTime(
                                    it,
                                    "yyyy-MM-dd"
                                ).toString()
                        }//点击确定按钮
                        .setOnCancel("关闭") {
                            //点击取消按钮
                        }.build()
                cardDialog.show()

            }

            R.id.ownership_city_layout -> {
                // The ownership choice starts from the city list under the fixed parent id 370000,
                // with no province step.
                ownershipCity(370000)
            }
            R.id.ownership_area_layout -> {
                // Without an ownership city, the city list opens first; picking a city there
                // chains straight to its area list.
                if (ownership_city_id == 0)
                    ownershipCity(370000)
                else
                    ownershipArea(ownership_city_id)

            }

            R.id.create_view -> create()


        }
    }

    companion object {
        /**
         * These request codes tell onActivityResult whether the result is the avatar pick or the
         * licence pick.
         */
        const val REQUEST_CODE_CHOOSE = 37
        const val REQUEST_CODE_CHOOSE_LICENSE = 38
    }

    /**
     * Uploads the cropped avatar and stores the returned pic_path. Until the response arrives,
     * picture keeps its previous value, and that value is what create checks and sends.
     */
    fun upload(file: MultipartBody.Part) {
        fileUploadViewModel.uploadImage(this, file)
            .observe(this, {
                picture = it.pic_path
            })
    }

    /**
     * Same upload as for the avatar, but the result is stored into business_license.
     */
    fun uploadLicense(file: MultipartBody.Part) {
        fileUploadViewModel.uploadImage(this, file)
            .observe(this, {
                business_license = it.pic_path
            })
    }

    private fun getMechanismType() {
        // Fetches the types and shows them in a popup anchored to the type row. A pick sets both
        // the label and the type id.
        institutionViewModel.getMechanismType(this)
            .observe(this, { institutionTypeBeans ->
                val institutionTypePopup = SelectInstitutionTypePopup()
                institutionTypePopup.show(
                    this,
                    select_type_layout, institutionTypeBeans
                ).setOnItemClickListener(object :
                    SelectInstitutionTypePopup.OnItemClickListener {
                    override fun onItemClick(institutionTypeBean: InstitutionTypeBean) {
                        type_text_view.text = institutionTypeBean.name
                        type = institutionTypeBean.id
                    }
                })
            })
    }

    private fun getAssociationList() {
        // Lists associations with 0 or an empty string for every filter argument. A pick sets
        // association_name_view and association_id.
        associationViewModel.getAssociationList(this, 0, "", 0, 0, 0, "", "", "")
            .observe(this, { associationBeans ->
                val associationPopup = SelectAssociationPopup()
                associationPopup.show(
                    this,
                    association_name_view, associationBeans
                ).setOnItemClickListener(object : SelectAssociationPopup.OnItemClickListener {
                    override fun onItemClick(associationBean: AssociationBean) {
                        association_name_view.text = associationBean.title
                        association_id = associationBean.id
                    }
                })
            })
    }

    private fun province() {
        // Parent id 0 lists the top level. Picking a province resets the city and area labels and
        // ids, then opens that province's city list at once, so the user walks from province to
        // city to area in one flow.
        cityViewModel.getAddress(this, 0)
            .observe(this, { cityBeans ->
                val selectCityPopup = SelectCityPopup()
                selectCityPopup.show(
                    this,
                    select_province_layout, cityBeans
                )
                    .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener {
                        override fun onItemClick(cityBean: CityBean) {
                            province_view.text = cityBean.name
                            mail_province_id = cityBean.id
                            city_view.text = "市"
                            mail_city_id = 0
                            area_view.text = "区"
                            mail_area_id = 0
                            city(cityBean.id)
                        }
                    })
            })
    }

    /**
     * Lists the children of pid. A pick clears the area and opens that city's area list.
     */
    internal fun city(pid: Int) {
        cityViewModel.getAddress(this, pid)
            .observe(this, { cityBeans ->
                val selectCityPopup = SelectCityPopup()
                selectCityPopup.show(
                    this,
                    select_city_layout, cityBeans
                )
                    .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener {
                        override fun onItemClick(cityBean: CityBean) {
                            city_view.text = cityBean.name
                            mail_city_id = cityBean.id
                            area_view.text = "区"
                            mail_area_id = 0
                            area(cityBean.id)
                        }
                    })
            })
    }

    /**
     * Last level of the mailing chain: a pick only sets the area label and id.
     */
    internal fun area(pid: Int) {
        cityViewModel.getAddress(this, pid)
            .observe(this, { cityBeans ->
                val selectCityPopup = SelectCityPopup()
                selectCityPopup.show(
                    this,
                    select_area_layout, cityBeans
                )
                    .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener {
                        override fun onItemClick(cityBean: CityBean) {
                            area_view.text = cityBean.name
                            mail_area_id = cityBean.id
                        }
                    })
            })
    }

    /**
     * Lists the children of pid as ownership cities. A pick clears the ownership area and chains
     * to that city's area list.
     */
    private fun ownershipCity(pid: Int) {
        cityViewModel.getAddress(this, pid)
            .observe(this, { cityBeans ->
                val selectCityPopup = SelectCityPopup()
                selectCityPopup.show(
                    this,
                    ownership_city_layout, cityBeans
                )
                    .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener {
                        override fun onItemClick(cityBean: CityBean) {
                            ownership_city_view.text = cityBean.name
                            ownership_city_id = cityBean.id
                            ownership_area_view.text = "区"
                            ownership_area_id = 0
                            ownershipArea(cityBean.id)
                        }
                    })
            })
    }

    /**
     * A pick sets the ownership area label and id, which ends the ownership chain.
     */
    internal fun ownershipArea(pid: Int) {
        cityViewModel.getAddress(this, pid)
            .observe(this, { cityBeans ->
                val selectCityPopup = SelectCityPopup()
                selectCityPopup.show(
                    this,
                    ownership_area_layout, cityBeans
                )
                    .setOnItemClickListener(object : SelectCityPopup.OnItemClickListener {
                        override fun onItemClick(cityBean: CityBean) {
                            ownership_area_view.text = cityBean.name
                            ownership_area_id = cityBean.id
                        }
                    })
            })
    }

    /**
     * Reads every field, then checks them in a fixed order. It returns on the first missing value
     * with a toast, so each tap shows at most one message. Text fields are tested with
     * isNullOrEmpty, so text made only of spaces passes.
     */
    private fun create() {

        val name = name_view.text
        val abbreviation = abbreviation_view.text
        val legal_person = legal_person_view.text
        val code = code_view.text
        val phone = phone_view.text
        val address = address_view.text
        // Joined as "province,city,area" from the labels, the same format setInfoData splits back
        // into three parts.
        val mail_area =
            province_view.text.toString() + "," + city_view.text.toString() + "," + area_view.text.toString()
        val mail_address = mail_address_view.text
        val capital = capital_view.text
        val establish_time = establish_time_view.text
        val city_id = ownership_city_id
        val area_id = ownership_area_id

        if (picture.isEmpty()) {
            toastShort("请选择机构头像")
            return
        }

        if (name.isNullOrEmpty()) {
            toastShort("请填写机构名称")
            return
        }

        if (legal_person.isNullOrEmpty()) {
            toastShort("请填写机构法人")
            return
        }

        if (legal_person.isNullOrEmpty()) {
            toastShort("请填写机构法人")
            return
        }

        if (code.isNullOrEmpty()) {
            toastShort("请填写机构代码")
            return
        }

        if (phone.isNullOrEmpty()) {
            toastShort("请填写机构联系电话")
            return
        }

        // Both ownership ids must be set. Picking a city but no area leaves area_id at 0, and the
        // form is rejected here.
        if (city_id == 0 || area_id == 0) {
            toastShort("请选择机构归属地")
            return
        }

        if (address.isNullOrEmpty()) {
            toastShort("请填写营业执照地址")
            return
        }

        // Rejected only while the joined labels begin with 省,市,区. The city and area pickers reset
        // their labels to 市 and 区.
        if (mail_area.startsWith("省,市,区")) {
            toastShort("请填写邮寄地址")
            return
        }

        if (mail_address.isNullOrEmpty()) {
            toastShort("请填邮寄详情地址")
            return
        }

        if (type == 0) {
            toastShort("请选择所属类型")
            return
        }

        if (capital.isNullOrEmpty()) {
            toastShort("请填写注册资金")
            return
        }

        // Also rejects the literal prompt text 请选择注册时间, so the prompt itself is not sent as a
        // date.
        if (establish_time.isNullOrEmpty() || establish_time == "请选择注册时间") {
            toastShort("请选择注册时间")
            return
        }

        if (business_license.isEmpty()) {
            toastShort("请选择营业执照")
            return
        }

        // Text values are the CharSequence objects read from the views, while ids are Ints. The
        // map is mutable so that edit mode can add id.
        val params = mutableMapOf(
            "name" to name,
            "abbreviation" to abbreviation,
            "picture" to picture,
            "legal_person" to legal_person,
            "code" to code,
            "phone" to phone,
            "address" to address,
            "mail_area" to mail_area,
            "mail_address" to mail_address,
            "type" to type,
            "capital" to capital,
            "establish_time" to establish_time,
            "business_license" to business_license,
            "city_id" to city_id,
            "area_id" to area_id,
            "association_id" to association_id
        )
        if (isCreate)
            // The observer shows a toast and finishes on the first emission, so the form is closed
            // after a successful add.
            institutionViewModel.addMechanism(this, params)
                .observe(this, {
                    toastShort("创建成功")
                    finish()
                })
        else {
            // Edit mode adds the institution id so that the save is applied to the loaded record.
            params["id"] = institution_id

            institutionViewModel.saveMechanisms(this, params)
                .observe(this, {
                    toastShort("修改成功")
                    finish()
                })
        }


    }

    /**
     * Handles four outcomes. An avatar pick goes to cropping, a licence pick is uploaded at once,
     * and a crop output is uploaded as the avatar. A crop error only shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data)
            LogUtil.i("Matisse", "mSelected: " + mSelected)
            // Every crop writes to the same cache file, so each new crop replaces the last one.
            // Only the first selected Uri is used.
            val destinationUri: Uri = Uri.fromFile(File(cacheDir, "PhotoCropImage.jpeg"))
            val uri = mSelected[0]
            SelectImageUtils.uCropImage(this, uri, destinationUri)


        } else if (requestCode == REQUEST_CODE_CHOOSE_LICENSE && resultCode == RESULT_OK) {
            val selected = Matisse.obtainResult(data)
            // obtainPathResult gives file paths in the same order as the Uris. The Uri drives the
            // preview, while the path builds the File to upload.
            val obtainPathResult = Matisse.obtainPathResult(data)
            val uri = selected[0]

            GlideUtils.loadImage(this, uri, license_image_view)

            val file = File(obtainPathResult[0])
            // 创建RequestBody，用于封装请构建的文件
            val requestFile: RequestBody =
                file.asRequestBody("multipart/form-data".toMediaType())

            // Sent as a multipart part named file, using the file's own name. The avatar branch
            // below builds the part the same way.
            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("file", file.name, requestFile)

            uploadLicense(body)

        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // getOutput returns the Uri of the cropped file, which is the cache file set above.
            // Its path becomes the file to upload.
            val resultUri = UCrop.getOutput(data!!)

            GlideUtils.loadImage(this, resultUri!!, photo_view)

            val file = File(resultUri.path!!)
            // 创建RequestBody，用于封装请构建的文件
            val requestFile: RequestBody =
                file.asRequestBody("multipart/form-data".toMediaType())

            val body: MultipartBody.Part =
                MultipartBody.Part.createFormData("file", file.name, requestFile)
            upload(body)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // This branch checks only the result code, so any request returning UCrop.RESULT_ERROR
            // shows this toast.
            toastShort("裁剪失败")
        }
    }
}
