/*
 * Runs the coach registration form: it loads any saved member record into the fields, lets the
 * user fill the rest through pickers and child screens, and submits it all as one map. Head
 * images, region choices, dates and experience entries each come back through their own callback,
 * and onActivityResult or a LiveData observer writes them into views, adapters or mHeadimg. The
 * submit branch reads every field as text and blocks the request while any field, the head image
 * path or any of the three experience lists is empty. The three experience lists are serialized to
 * JSON strings before being sent.
 */
package com.pellatec.fba.ui.mine

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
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
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.FileUploadViewModel
import com.pellatec.fba.model.MemberViewModel
import com.pellatec.fba.ui.mine.adapter.AddCoachExperienceAdapter
import com.pellatec.fba.ui.mine.adapter.AddSportsExperienceAdapter
import com.pellatec.fba.ui.mine.adapter.AddTeachingExperienceAdapter
import com.pellatec.fba.ui.mine.adapter.PicAdapter
import com.pellatec.fba.util.SelectImageUtils
import com.pellatec.fba.widget.dialog.SelectPopup
import com.zhihu.matisse.Matisse
import kotlinx.android.synthetic.main.activity_coach_registration_training.*
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.util.ArrayList
import java.util.Date

/**
 * widgetClick switches on the ids of the same layouts that initView marks with click(), so a newly
 * added tappable layout needs both a click() call and a branch there.
 */
class CoachRegistrationTrainingActivity : BaseActivity() {

    /**
     * One picker serves both the household register and the mailing address fields; each tap sets
     * a fresh listener before showing it, so the result goes to whichever field opened it.
     */
    private lateinit var mPicker: CityPickerView

    private lateinit var memberViewModel: MemberViewModel
    private lateinit var fileUploadViewModel: FileUploadViewModel

    private lateinit var experienceAdapter: AddCoachExperienceAdapter
    private lateinit var teachingExperienceAdapter: AddTeachingExperienceAdapter
    private lateinit var sportsExperienceAdapter: AddSportsExperienceAdapter
    private var adapter: PicAdapter? = null

    private val picData = mutableListOf<Uri>()
    /**
     * Server path of the head image, not a local file: getInfo fills it from the saved record and
     * upload fills it from the upload response, and submission is refused while it is empty.
     */
    private var mHeadimg = ""

    /**
     * Read from the launching intent (0 when absent); used both to fetch member info and in the
     * submitted map.
     */
    private var identity = 0

    /**
     * Read from the launching intent (0 when absent) and used only as the train_id entry of the
     * submitted map.
     */
    private var train_id = 0

    companion object {
        /**
         * The four request codes are distinct, and onActivityResult tells each returning screen
         * apart only by pairing its code with RESULT_OK.
         */
        const val REQUEST_CODE_CHOOSE = 0x25

        const val REQUEST_CODE_ADD_EXPERIENCE = 0x27

        const val REQUEST_CODE_ADD_TEACHING_EXPERIENCE = 0x28

        const val REQUEST_CODE_ADD_SPORTS_EXPERIENCE = 0x29
    }

    /**
     * Each list holds one map per entry, keyed by field name; the lists are only filled through
     * the adapters built over them in initView, and are serialized with Gson on submit.
     */
    private val experienceData = mutableListOf<Map<String, Any>>()
    private val teachingExperienceData = mutableListOf<Map<String, Any>>()
    private val sportsExperienceData = mutableListOf<Map<String, Any>>()

    /**
     * Layout whose views this class reaches through synthetic properties such as title_layout and
     * next_bt.
     */
    override fun intiLayout(): Int {
        return R.layout.activity_coach_registration_training
    }

    /**
     * Reads the intent extras and builds the city picker here; getInfo uses identity and the
     * region branches use mPicker, so both must be ready before those run.
     */
    override fun initView() {
        title_layout.setTitle("教练员报名资料")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        identity = intent.getIntExtra("identity",0)
        train_id = intent.getIntExtra("train_id",0)
        initCityPicker()
        // Every layout listed here has a matching branch in widgetClick.
        household_register_layout.click()
        sex_layout.click()
        birthday_layout.click()
        clothing_layout.click()
        mailing_address_layout.click()
        next_bt.click()
        headimg_layout.click()
        add_experience_layout.click()
        add_education_experience_layout.click()
        add_sports_experience_layout.click()

        // Each experience list gets its own RecyclerView with a default vertical
        // LinearLayoutManager; the adapters must exist before getInfo's observer fires, since it
        // writes into them.
        experienceAdapter = AddCoachExperienceAdapter(experienceData,this@CoachRegistrationTrainingActivity)
        recyclerView2.layoutManager = LinearLayoutManager(this@CoachRegistrationTrainingActivity)
        recyclerView2.adapter = experienceAdapter

        teachingExperienceAdapter = AddTeachingExperienceAdapter(teachingExperienceData,this@CoachRegistrationTrainingActivity)
        recyclerView3.layoutManager = LinearLayoutManager(this@CoachRegistrationTrainingActivity)
        recyclerView3.adapter = teachingExperienceAdapter

        sportsExperienceAdapter = AddSportsExperienceAdapter(sportsExperienceData,this@CoachRegistrationTrainingActivity)
        recyclerView4.layoutManager = LinearLayoutManager(this@CoachRegistrationTrainingActivity)
        recyclerView4.adapter = sportsExperienceAdapter
    }

    /**
     * Both ViewModels are scoped to this activity; getInfo depends on memberViewModel, so it is
     * called only after the providers run.
     */
    override fun initData() {
        fileUploadViewModel = ViewModelProvider(this@CoachRegistrationTrainingActivity)[FileUploadViewModel::class.java]
        memberViewModel = ViewModelProvider(this@CoachRegistrationTrainingActivity)[MemberViewModel::class.java]
        getInfo()
    }

    /**
     * Name, ID card, sex and birthday are always filled from the response; every other field, the
     * head image and the three experience lists are only filled when the record has a nonzero id.
     */
    private fun getInfo(){
        memberViewModel.getMemberInfo(this@CoachRegistrationTrainingActivity,identity).observe(this@CoachRegistrationTrainingActivity){
            realname_view.setText(it.realname)
            id_card_view.setText(it.id_card)
            // Only sex 1 shows 男; any other value, including 0, shows 女.
            sex_view.text = if (it.sex == 1){
                "男"
            } else{
                "女"
            }
            birthday_view.text = it.birthday
            // An id of 0 is treated as no saved record, leaving the remaining fields as the layout
            // defines them.
            if (it.id != 0){
                nation_view.setText(it.nation)
                education_view.setText(it.education)
                outlook_view.setText(it.outlook)
                height_view.setText(it.height.toString())
                weight_view.setText(it.weight.toString())
                eamil_view.setText(it.eamil)
                phone_view.setText(it.phone)
                union_view.setText(it.union)
                household_register_view.text = it.area
                address_view.setText(it.address)
                mailing_address_view.text = it.mail_area
                mail_address_view.setText(it.mail_address)
                postcode_view.setText(it.postcode)
                disease_view.setText(it.disease)
                clothing_view.text = it.clothing_size
                eng_view.setText(it.eng)
                // Reusing the stored path lets the user submit without uploading a new image.
                mHeadimg = it.headimg
                GlideUtils.loadImage(this@CoachRegistrationTrainingActivity,it.headimg,headimg_view)
                // Each loaded training entry becomes a map of eight keys; the three kinds share
                // seven keys and differ only in the sixth: degree here, position for teaching and
                // level for sports.
                val items = mutableListOf<Map<String, Any>>()
                it.experience.forEach { item ->
                    items.add(
                        mapOf(
                            "train_name" to item.train_name,
                            "start_time" to item.start_time,
                            "end_time" to item.end_time,
                            "area" to item.area,
                            "address" to item.address,
                            "degree" to item.degree,
                            "reference" to item.reference,
                            "reference_mobile" to item.reference_mobile
                        )
                    )
                }
                // Handed to the adapter built over experienceData, so the submit check and Gson
                // see these entries only through that adapter.
                experienceAdapter.addAllList(items)

                val teachingItems = mutableListOf<Map<String, Any>>()
                it.education_experience.forEach { item ->
                    teachingItems.add(
                        mapOf(
                            "train_name" to item.train_name,
                            "start_time" to item.start_time,
                            "end_time" to item.end_time,
                            "area" to item.area,
                            "address" to item.address,
                            "position" to item.position,
                            "reference" to item.reference,
                            "reference_mobile" to item.reference_mobile
                        )
                    )
                }
                teachingExperienceAdapter.addAllList(teachingItems)

                val sportsItems = mutableListOf<Map<String, Any>>()
                it.movement.forEach { item ->
                    sportsItems.add(
                        mapOf(
                            "train_name" to item.train_name,
                            "start_time" to item.start_time,
                            "end_time" to item.end_time,
                            "area" to item.area,
                            "address" to item.address,
                            "level" to item.level,
                            "reference" to item.reference,
                            "reference_mobile" to item.reference_mobile
                        )
                    )
                }
                sportsExperienceAdapter.addAllList(sportsItems)
            }
        }
    }

    /**
     * A null view yields a null id, which matches no branch and does nothing.
     */
    override fun widgetClick(v: View?) {
        when (v?.id){
            // The popup lists 男 and 女; the submit branch later turns the chosen text back into 1
            // or 2.
            R.id.sex_layout -> {
                val list = arrayListOf("男","女")
                val selectPopup = SelectPopup()
                selectPopup.show(this@CoachRegistrationTrainingActivity, sex_layout,list)
                // The listener is attached after show, so it applies to this popup instance only.
                selectPopup.setOnItemClickListener(object :
                    SelectPopup.OnItemClickListener {
                    override fun onItemClick(content: String) {
                        sex_view.text = content
                    }
                })
            }
            // Year, month and day wheels only; the maximum is the current moment, so a future
            // birthday cannot be chosen.
            R.id.birthday_layout -> {

                // year, month, day
                val type = ArrayList<Int>()
                type.add(DateTimeConfig.YEAR)
                type.add(DateTimeConfig.MONTH)
                type.add(DateTimeConfig.DAY)

                CardDatePickerDialog.builder(this@CoachRegistrationTrainingActivity)
                    .setTitle("请选择出生年月日")
                    .setDisplayType(type)
                    .setBackGroundModel(0)
                    .showBackNow(false)
                    .setDefaultTime(0)
                    .setMaxTime(Date().time)
                    .setMinTime(0)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .showFocusDateInfo(false)
                    .setOnChoose("选择") {
                        // The chosen time in milliseconds is formatted as yyyy-MM-dd, a four-digit
                        // year then two-digit month and day, which is sent as typed text on
                        // submit.
                        birthday_view.text = com.loper7.date_time_picker.StringUtils.conversionTime(it,"yyyy-MM-dd")
                    }
                    .setOnCancel("关闭") {

                    }
                    .build()
                    .show()
            }
            R.id.household_register_layout -> {
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        // Stored as province,city,district joined by commas; a null bean's name is
                        // printed by the string template as the text null.
                        household_register_view.text = "${province?.name},${city?.name},${district?.name}"
                    }

                    override fun onCancel() {
                    }
                })
                mPicker.showCityPicker()
            }
            R.id.mailing_address_layout -> {
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        // Same comma-joined format as the household register field, but written to
                        // the mailing area field.
                        mailing_address_view.text = "${province?.name},${city?.name},${district?.name}"
                    }

                    override fun onCancel() {
                    }
                })
                mPicker.showCityPicker()
            }
            R.id.clothing_layout -> {
                // Six fixed sizes; the chosen label is sent unchanged as clothing_size.
                val list = arrayListOf("S","M","L","XL","XXL","XXXL")
                val selectPopup = SelectPopup()
                selectPopup.show(this@CoachRegistrationTrainingActivity, clothing_layout,list)
                selectPopup.setOnItemClickListener(object  :
                    SelectPopup.OnItemClickListener {
                    override fun onItemClick(content: String) {
                        clothing_view.text = content
                    }
                })
            }
            // Reads every field as text, checks that all are present, and only then builds the map
            // and calls addInfo; a failed check shows a toast and returns without any request.
            R.id.next_bt -> {
                val realname = realname_view.text.toString()
                // Any text other than 男, including an empty field, becomes 2.
                val sex = if (sex_view.text.toString() == "男"){
                    1
                } else{
                    2
                }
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
                val disease = disease_view.text.toString()

                // Text fields, mHeadimg and all three experience lists must be nonempty; a single
                // missing item blocks submission.
                if (realname.isEmpty() || sex == 0 || birthday.isEmpty() || id_card.isEmpty() || height.isEmpty()
                    || weight.isEmpty() || eng.isEmpty() || outlook.isEmpty() || nation.isEmpty()
                    || area.isEmpty() || address.isEmpty() || mail_area.isEmpty() || mail_address.isEmpty()
                    || postcode.isEmpty() || education.isEmpty() || phone.isEmpty() || eamil.isEmpty()
                    || union.isEmpty() || clothing_size.isEmpty() || mHeadimg.isEmpty() || disease.isEmpty()
                    || experienceData.isEmpty() || teachingExperienceData.isEmpty() || sportsExperienceData.isEmpty()){
                    toastShort("请填写完整")
                    return
                }

                // Each list becomes a JSON array string, so the map carries the entries as strings
                // rather than nested objects; one entry yields a one-element array of objects with
                // its eight keys.
                val experience = Gson().toJson(experienceData)
                val education_experience = Gson().toJson(teachingExperienceData)
                val movement = Gson().toJson(sportsExperienceData)

                // Height and weight are sent as the typed strings, while train_id, identity and
                // sex are ints.
                val map = mapOf<String,Any>(
                    "train_id" to train_id,
                    "identity" to identity,
                    "realname" to realname,
                    "sex" to sex,
                    "birthday" to birthday,
                    "id_card" to id_card,
                    "height" to height,
                    "weight" to weight,
                    "eng" to eng,
                    "outlook" to outlook,
                    "nation" to nation,
                    "area" to area,
                    "address" to address,
                    "mail_area" to mail_area,
                    "mail_address" to mail_address,
                    "postcode" to postcode,
                    "education" to education,
                    "phone" to phone,
                    "eamil" to eamil,
                    "union" to union,
                    "clothing_size" to clothing_size,
                    "headimg" to mHeadimg,
                    "disease" to disease,
                    "experience" to experience,
                    "education_experience" to education_experience,
                    "movement" to movement
                )
                addInfo(map)
            }
            // The chosen image comes back in onActivityResult under REQUEST_CODE_CHOOSE.
            R.id.headimg_layout -> {
                SelectImageUtils.selectImage(this@CoachRegistrationTrainingActivity, REQUEST_CODE_CHOOSE)
            }
            // Each add screen has its own request code, which onActivityResult uses to route its
            // result to the matching adapter.
            R.id.add_experience_layout -> {
                startActivityForResult(Intent(this@CoachRegistrationTrainingActivity,AddCoachTrainingExperienceActivity::class.java),
                    REQUEST_CODE_ADD_EXPERIENCE
                )
            }
            R.id.add_education_experience_layout -> {
                startActivityForResult(Intent(this@CoachRegistrationTrainingActivity,AddTeachingExperienceActivity::class.java),
                    REQUEST_CODE_ADD_TEACHING_EXPERIENCE
                )
            }
            R.id.add_sports_experience_layout -> {
                startActivityForResult(Intent(this@CoachRegistrationTrainingActivity,AddSportsExperienceActivity::class.java),
                    REQUEST_CODE_ADD_SPORTS_EXPERIENCE
                )
            }
        }
    }

    /**
     * mHeadimg changes only when the upload LiveData emits, so until then it keeps its previous
     * value even though the preview already shows the new image.
     */
    fun upload(part: MultipartBody.Part){
        fileUploadViewModel.uploadImage(this@CoachRegistrationTrainingActivity,part).observe(this@CoachRegistrationTrainingActivity){
            mHeadimg = it.pic_path
        }
    }

    /**
     * Any emission from signInfoRefer's LiveData is treated as success: it shows a toast and
     * closes the screen.
     */
    fun addInfo(map:Map<String,Any>){
        memberViewModel.signInfoRefer(this@CoachRegistrationTrainingActivity,map).observe(this@CoachRegistrationTrainingActivity){
            toastShort("报名成功")
            finish()
        }
    }

    /**
     * Builds the region picker once; both region branches of widgetClick reuse it.
     */
    private fun initCityPicker(){
        val cityConfig = CityConfig.Builder().apply {
            title("选择城市")
            titleTextSize(18)
            titleTextColor("#333333")
            titleBackgroundColor("#FFFFFF")
            confirTextColor("#0EBB72")
            confirmText("确定")
            confirmTextSize(16)
            cancelTextColor("#999999")
            cancelText("取消")
            cancelTextSize(16)
            // The wheels start on this province and city.
            province("山东省")
            city("济南市")
            // Three wheels, matching the province, city and district beans passed to onSelected.
            setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
            showBackground(true)
            visibleItemsCount(7)
            provinceCyclic(true)
            cityCyclic(true)
            districtCyclic(true)
            drawShadows(true)
            setLineColor("#eeeeee")
            setLineHeigh(1)
            setShowGAT(true)
        }.build()
        // init receives the activity before the config is applied.
        mPicker = CityPickerView().apply {
            init(this@CoachRegistrationTrainingActivity)
            setConfig(cityConfig)
        }
    }

    /**
     * Only the four known request codes with RESULT_OK are handled; a cancelled or unknown result
     * does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK){
            // The file paths feed the upload and the URIs feed the preview; only the first
            // selected item, index 0, is used.
            val pathList = Matisse.obtainPathResult(data)
            val uriList = Matisse.obtainResult(data)
            GlideUtils.loadImage(this@CoachRegistrationTrainingActivity,uriList[0],headimg_view)
            val file: File = File(pathList[0])
            // The file becomes a multipart part named file, carrying the file's own name and the
            // multipart/form-data type, and is handed to upload.
            val requestFile: RequestBody = file.asRequestBody("multipart/form-data".toMediaType())
            val body: MultipartBody.Part = MultipartBody.Part.createFormData("file", file.name, requestFile)
            upload(body)
        }else if (requestCode == REQUEST_CODE_ADD_EXPERIENCE && resultCode == RESULT_OK){
            // A child screen returns a Bundle under data holding a serializable list under result;
            // the !! throws if that bundle is absent.
            val bundle: Bundle? = data?.getBundleExtra("data")
            val list = bundle!!.getSerializable("result") as MutableList<Map<String, Any>>
            // addAllList is given the new entries; this class never clears or replaces the earlier
            // ones.
            experienceAdapter.addAllList(list)
            LogUtil.i("经历--->",experienceData.toString())
        }else if (requestCode == REQUEST_CODE_ADD_TEACHING_EXPERIENCE && resultCode == RESULT_OK){
            val bundle: Bundle? = data?.getBundleExtra("data")
            val list = bundle!!.getSerializable("result") as MutableList<Map<String, Any>>
            // Teaching entries returned from AddTeachingExperienceActivity go only to
            // teachingExperienceAdapter.
            teachingExperienceAdapter.addAllList(list)
            LogUtil.i("经历--->",experienceData.toString())
        }else if (requestCode == REQUEST_CODE_ADD_SPORTS_EXPERIENCE && resultCode == RESULT_OK){
            val bundle: Bundle? = data?.getBundleExtra("data")
            val list = bundle!!.getSerializable("result") as MutableList<Map<String, Any>>
            // Sports entries returned from AddSportsExperienceActivity go only to
            // sportsExperienceAdapter.
            sportsExperienceAdapter.addAllList(list)
            LogUtil.i("经历--->",experienceData.toString())
        }
    }
}
