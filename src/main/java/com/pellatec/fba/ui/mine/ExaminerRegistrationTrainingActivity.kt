/*
 * Collects an examiner's registration details for a training, prefills them from the member's
 * stored profile, and submits them as one flat map. On start, identity and train_id come from the
 * launching intent, and getInfo fills the form through MemberViewModel. The image pickers and the
 * add-experience screen report back through onActivityResult. Picked images are uploaded at once
 * through FileUploadViewModel, and only the returned server paths are kept for submission, while
 * the grids show local Uris. Pressing next reads every field, refuses to send while any is blank,
 * and otherwise posts the map with experience and reports encoded as JSON, then closes.
 */
package com.pellatec.fba.ui.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.jm.utillibrary.mvvm.common.LogUtil
import com.jm.utillibrary.util.GlideUtils
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.loper7.date_time_picker.DateTimeConfig
import com.loper7.date_time_picker.StringUtils
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.FileUploadViewModel
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.ui.mine.adapter.AddExperienceAdapter
import com.pellatec.fba.ui.mine.adapter.PicAdapter
import com.pellatec.fba.util.SelectImageUtils
import com.pellatec.fba.widget.dialog.SelectPopup
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_registration_information.*

import java.io.File
import java.util.Date

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Screen that gathers and submits the registration form; its state lives in the fields below, and
 * the views are reached through synthetic accessors for activity_registration_information.
 */
class ExaminerRegistrationTrainingActivity : BaseActivity() {
    /**
     * Both ids default to 0 when the intent lacks them; identity is used for the profile lookup,
     * and both are sent in the submitted map.
     */
    private var identity: Int =0
    private var train_id: Int =0
    /**
     * One picker instance is shared by the household and mailing address rows, so each row sets
     * its own listener just before showing it.
     */
    private lateinit var mPicker:CityPickerView //城市级联选择器
    private lateinit var fileUploadViewModel: FileUploadViewModel
    private lateinit var   adapter :PicAdapter
    private lateinit var  experienceAdapter :AddExperienceAdapter
    /**
     * Local Uris shown by PicAdapter; these are only for display and are never sent themselves.
     */
    private var picData =  mutableListOf<Uri>()
    private lateinit var  memberViewModel: MemberViewModel
    /**
     * Server path of the uploaded academic certificate, set by the upload callback or by a saved
     * profile; submission is blocked while it is empty.
     */
    private var education_certificate =""
    /**
     * Server paths of the uploaded report images, one entry added per finished upload; at least
     * one is required to submit.
     */
    private var  reportList = mutableListOf<String>()
    companion object {
        // Three distinct request codes let onActivityResult tell apart the certificate pick, the
        // report pick and the experience screen.
        const val REQUEST_CODE_CHOOSE = 37
        const val REQUEST_CODE_CHOOSE_REPORTS = 38
        const val REQUEST_CODE_ADD_EXPERIENCE = 39
    }
    /**
     * List of experience entries handed to AddExperienceAdapter; at submit time it is turned into
     * JSON as the "experience" value.
     */
    private var experienceData= mutableListOf<Map<String,Any?>>()
    override fun intiLayout(): Int=R.layout.activity_registration_information

    /**
     * Wires click handling for the form rows, then sets up a three-column image grid for reports
     * and a vertical list for experiences.
     */
    override fun initView() {
        title_layout.setTitle("主考官报名资料")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        // The intent is read before initData runs getInfo, so the profile query receives the
        // passed identity.
        identity=  intent.getIntExtra("identity",0)
        train_id=  intent.getIntExtra("train_id",0)
        initCityPicker()
        household_register_layout.setOnClickListener(this)
        clothing_layout.setOnClickListener(this)
        suit_layout.setOnClickListener(this)
        mailing_address_layout.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        academic_certificate_layout.setOnClickListener(this)
        add_experience_layout.setOnClickListener(this)
        adapter = PicAdapter(picData,this)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        // Tapping the report grid asks for storage read and write permission first, and opens the
        // image selector only when both are granted.
        adapter.setOnItemClickListener(object : PicAdapter.OnItemClickListener{
            override fun onItemClick() {
                RxPermissions(this@ExaminerRegistrationTrainingActivity).request(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                    .subscribe { granted ->
                        if (granted) {
                            SelectImageUtils.selectImage(this@ExaminerRegistrationTrainingActivity,9, REQUEST_CODE_CHOOSE_REPORTS)
                        }
                    }
            }

        })
        experienceAdapter = AddExperienceAdapter(experienceData,this)
        recyclerView2.layoutManager = LinearLayoutManager(this)
        recyclerView2.adapter = experienceAdapter
    }

    /**
     * The view models are created here rather than in initView, and getInfo needs memberViewModel,
     * so it must follow these two lines.
     */
    override fun initData() {
        fileUploadViewModel = ViewModelProvider(this).get(FileUploadViewModel::class.java)
        memberViewModel=ViewModelProvider(this).get(MemberViewModel::class.java)
        getInfo()
    }
    private fun getInfo()
    {
        // Name, ID card, sex and birthday are filled whatever comes back; a sex of 1 shows as 男
        // and any other value as 女.
        memberViewModel.getMemberInfo(this,identity).observe(this,{
            realname_view.setText(it.realname)
            id_card_view.setText(it.id_card)
            sex_view.setText(if (it.sex==1)"男" else "女")
            birthday_view.setText(it.birthday)
            // A non-zero id is taken to mean a saved registration exists, and only then are the
            // remaining fields, images and experiences restored.
            if (it.id!=0)
            {
                nation_view.setText(it.nation)
                education_view.setText(it.education)
                outlook_view.setText(it.outlook)
                height_view.setText(it.height.toString())
                weight_view.setText(it.weight.toString())
                eamil_view.setText(it.eamil)
                phone_view.setText(it.phone)
                union_view.setText(it.union)
                household_register_view.text=it.area
                address_view.setText(it.address)
                mailing_address_view.setText(it.mail_area)
                mail_address_view.setText(it.mail_address)
                postcode_view.setText(it.postcode)
                suit_view.text=it.size
                clothing_view.setText(it.clothing_size)
                eng_view.setText(it.eng)
                // The saved certificate and reports are kept, so a returning user can submit
                // without uploading them again.
                val image = it.education_certificate
                GlideUtils.loadImage(this,image,academic_certificate_view)
                education_certificate = image
                reportList.addAll(it.report)
                // Saved report URLs are parsed into Uris so the same grid can show them next to
                // newly picked local images.
                adapter.addAllList(it.report.map { url -> Uri.parse(url) })
                // Each saved experience becomes a map with the same seven keys that later go into
                // the "experience" JSON.
                val list = mutableListOf<Map<String,Any?>>()
                for (item in it.experience)
                {
                    list.add(
                        mapOf(
                            "train_name" to item.train_name,
                            "start_time" to item.start_time,
                            "end_time" to item.end_time,
                            "area" to item.area,
                            "address" to item.address,
                            "level" to item.level,
                            "lecturer" to item.lecturer)
                    )
                }
                experienceAdapter.addAllList(list)
            }
        })
    }

    /**
     * Dispatches row clicks; each selection row opens a popup or picker that writes its choice
     * straight into the matching text view.
     */
    override fun widgetClick(v: View?) {
        when(v?.id){
            R.id.sex_layout->
            {
                val list = mutableListOf<String>("男","女")
                val popup = SelectPopup()
                popup.show(this,sex_layout,list)
                popup.setOnItemClickListener(object : SelectPopup.OnItemClickListener{
                    override fun onItemClick(content: String) {
                        sex_view.text=content
                    }
                })
            }
            R.id.suit_layout->
            {
                // Suit and clothing rows offer the same six sizes, and the chosen string is stored
                // as is.
                val list = mutableListOf<String>("S","M","L","XL","XXL","XXXL")
                val popup = SelectPopup()
                popup.show(this,suit_layout,list)
                popup.setOnItemClickListener(object : SelectPopup.OnItemClickListener{
                    override fun onItemClick(content: String) {
                        suit_view.text=content
                    }
                })
            }
            R.id.clothing_layout->
            {
                val list = mutableListOf<String>("S","M","L","XL","XXL","XXXL")
                val popup = SelectPopup()
                popup.show(this,clothing_layout,list)
                popup.setOnItemClickListener(object : SelectPopup.OnItemClickListener{
                    override fun onItemClick(content: String) {
                        clothing_view.text=content
                    }
                })
            }
            R.id.add_experience_layout->
            {
                startActivityForResult(Intent(this,AddTrainingExperienceActivity::class.java), REQUEST_CODE_ADD_EXPERIENCE)
            }
            R.id.academic_certificate_layout->
            {
                SelectImageUtils.selectImage(this,REQUEST_CODE_CHOOSE)
            }
            R.id.mailing_address_layout->
            {
                // Resetting the listener on every open makes the shared picker write into the
                // mailing address row; a null province, city or district shows up as the text null
                // in the joined string.
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        mailing_address_view.text = "${province?.name},${city?.name},${district?.name}"
                    }

                    override fun onCancel() {

                    }
                })
                mPicker.showCityPicker()
            }
            R.id.household_register_layout->
            {
                // Same shared picker, now pointed at the household row; the text is joined as
                // province,city,district, for example 山东省,济南市 followed by the district name.
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        household_register_view.text = "${province?.name},${city?.name},${district?.name}"
                    }

                    override fun onCancel() {

                    }
                })
                mPicker.showCityPicker()
            }
            R.id.birthday_layout->{
                val displayType = mutableListOf<Int>()
                displayType.add(DateTimeConfig.YEAR)
                displayType.add(DateTimeConfig.MONTH)
                displayType.add(DateTimeConfig.DAY)
                // The picker is limited to year, month and day, and its range runs from time 0 up
                // to the current moment, so no future birthday can be picked.
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择出生年月日")//标题
                    .setDisplayType(displayType)
                    .setBackGroundModel(0)
                    .showBackNow(false)
                    .setDefaultTime(0)
                    .setMaxTime(Date().time)//最大时间
                    .setMinTime(0)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .showFocusDateInfo(false)
                    .setOnChoose("选择") {//确定按钮文字
                        birthday_view.text = StringUtils.conversionTime(it,"yyyy-MM-dd").toString()//回调的毫秒值，就是设置的格式
                    }
                    .setOnCancel("关闭") {//取消按钮文字
                    }
                    .build().show()
            }
            R.id.next_bt->
            {
                val realname= realname_view.text.toString()
                // Any sex text other than 男, including an empty one, is sent as 2.
                val sex = if (sex_view.text.toString()=="男")  1 else 2
                val birthday = birthday_view.text.toString()
                val id_card = id_card_view.text.toString()
                val height = height_view.text.toString()
                val weight = weight_view.text.toString()
                val eng = eng_view.text.toString()
                val outlook = outlook_view.text.toString()
                val nation = nation_view.text.toString()
                val area = household_register_view.text.toString()
                val address = address_view.text.toString()
                val mail_area = mailing_address_view.text.toString()
                val mail_address = mail_address_view.text.toString()
                val postcode = postcode_view.text.toString()
                val education = education_view.text.toString()
                val phone = phone_view.text.toString()
                val eamil = eamil_view.text.toString()
                val union = union_view.text.toString()
                val clothing_size = clothing_view.text.toString()
                val size = suit_view.text.toString()
                // Experiences and report paths go out as JSON strings inside the map, not as
                // nested objects.
                val experience = Gson().toJson(experienceData)
                val report = Gson().toJson(reportList)
                // Every text field must be non-empty, and both a certificate path and at least one
                // report path must be held; an upload still in progress therefore counts as
                // missing.
                if (realname.isEmpty()
                    ||sex==0
                    ||birthday.isEmpty()
                    ||id_card.isEmpty()
                    ||height.isEmpty()
                    ||weight.isEmpty()
                    ||eng.isEmpty()
                    ||outlook.isEmpty()
                    ||nation.isEmpty()
                    ||area.isEmpty()
                    ||address.isEmpty()
                    ||mail_area.isEmpty()
                    ||mail_address.isEmpty()
                    ||postcode.isEmpty()
                    ||education.isEmpty()
                    ||phone.isEmpty()
                    ||eamil.isEmpty()
                    ||union.isEmpty()
                    ||clothing_size.isEmpty()
                    ||size.isEmpty()
                    ||education_certificate.isEmpty()
                    ||reportList.isEmpty()
                    )
                {
                    toastShort("请填写完整")
                }else{
                    // Height and weight go as the raw strings typed in, and the keys follow the
                    // server's field names, eamil included.
                    val params = mapOf("train_id" to train_id,"identity" to identity,"realname" to realname,"sex" to sex,"birthday" to birthday,"id_card" to id_card,
                        "height" to height,"weight" to weight,"eng" to eng,"outlook" to outlook,"nation" to nation,"area" to area,"address" to address,
                        "mail_area" to mail_area,"mail_address" to mail_address,"postcode" to postcode,"education" to education,"phone" to phone,
                        "eamil" to eamil,"union" to union,"clothing_size" to clothing_size,"size" to size,"education_certificate" to education_certificate,"report" to report,"experience" to experience)
                    addInfo(params)

                }
            }

        }
    }

    /**
     * Each call observes a new upload result, and the returned pic_path replaces any earlier
     * certificate path.
     */
    fun upload(part: MultipartBody.Part) {
        fileUploadViewModel.uploadImage(this,part).observe(this, {
            education_certificate=it.pic_path
        })
    }
    /**
     * Reports upload one request per file, and each callback appends when it fires, so reportList
     * follows finishing order rather than pick order.
     */
    fun uploadReport(part: MultipartBody.Part) {
        fileUploadViewModel.uploadImage(this,part).observe(this, {
            reportList.add(it.pic_path)
            LogUtil.e(reportList.toString())
        })
    }
    /**
     * The form closes only once the submit LiveData emits; until then the user stays on the
     * screen.
     */
    fun addInfo(map:Map<String,Any>) {
        memberViewModel.signInfoRefer(this,map).observe(this, {
            toastShort("报名成功")
            finish()
        })
    }

    /***
     * 城市级联选择器初始化
     */
    private fun initCityPicker() {
        // The picker must be initialised with this activity before it is configured, and this runs
        // from initView before any address row can be tapped.
        mPicker = CityPickerView()
        mPicker.init(this)
        // The picker opens at 山东省 and 济南市, offers three wheels for province, city and district,
        // and each wheel wraps around.
        val cityConfig = CityConfig.Builder()
            .title("选择城市")
            .titleTextSize(18)
            .titleTextColor("#333333") //标题文字颜色
            .titleBackgroundColor("#FFFFFF")
            .confirTextColor("#0EBB72") //确定按钮文字颜色
            .confirmText("确定")
            .confirmTextSize(16)
            .cancelTextColor("#999999")
            .cancelText("取消")
            .cancelTextSize(16)
            .province("山东省")
            .city("济南市")
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
            .showBackground(true)
            .visibleItemsCount(7)
            .provinceCyclic(true)
            .cityCyclic(true)
            .districtCyclic(true)
            .drawShadows(true)
            .setLineColor("#eeeeee")
            .setLineHeigh(1)
            .setShowGAT(true)
            .build()
        mPicker.setConfig(cityConfig)
    }
    /**
     * Each branch acts only on RESULT_OK, so a cancelled pick or a closed experience screen
     * changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            // Matisse gives both the content Uris, used for preview, and the file paths, used for
            // upload; only the first item of each is used for the certificate.
            val result = Matisse.obtainResult(data)
            val selectPath = Matisse.obtainPathResult(data)
            GlideUtils.loadImage(this,result[0],academic_certificate_view)
            val file = File(selectPath[0])
            // The file is sent as a multipart part named file, carrying its own file name.
            val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaType())
            val uploadFile = MultipartBody.Part.createFormData("file", file.name, requestFile)
            upload(uploadFile)
        }  else if (requestCode == REQUEST_CODE_CHOOSE_REPORTS && resultCode == Activity.RESULT_OK) {
            val result = Matisse.obtainResult(data)
            val selectPath = Matisse.obtainPathResult(data)
            // Previews are added to the grid at once, before any upload finishes, so the grid can
            // show images whose paths are not yet in reportList.
            adapter.addAllList(result)
            for (path in selectPath)
            {
                val file = File(path)
                val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaType())
                val uploadFile = MultipartBody.Part.createFormData("file", file.name, requestFile)
                uploadReport(uploadFile)
            }
        }else if (requestCode == REQUEST_CODE_ADD_EXPERIENCE && resultCode == Activity.RESULT_OK) {
            val bundleExtra = data?.getBundleExtra("data")
            // The experience screen returns a Bundle under "data" holding a serializable list of
            // entry maps under "result", which is appended to the adapter.
            val result = bundleExtra!!.getSerializable("result") as MutableList<Map<String,Any?>>
            experienceAdapter.addAllList(result)

            LogUtil.i("经历--->",experienceData.toString())
        }

    }
}
