/*
 * Collects a referee's registration form for a training. It pre-fills the form from the member's
 * stored profile, then posts it with uploaded image paths and a list of experience entries.
 * initView reads identity and train_id from the launching intent and wires each click target to
 * widgetClick, which opens pickers, popups or other screens. Picked images and returned experience
 * entries arrive in onActivityResult; the images are uploaded, and the replies fill
 * educationCertificate and reportList. The next button sends one map to signInfoRefer only when
 * every text field and those collections are non-empty, and it finishes the screen when the reply
 * emits.
 */
package com.pellatec.fba.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View

import androidx.lifecycle.Observer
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
import com.pellatec.fba.ui.mine.adapter.AddRefereeExperienceAdapter
import com.pellatec.fba.ui.mine.adapter.PicAdapter
import com.pellatec.fba.util.SelectImageUtils
import com.pellatec.fba.widget.dialog.SelectPopup
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zhihu.matisse.Matisse

import kotlinx.android.synthetic.main.activity_referee_registration_training.*

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The registration screen; the lint suppression covers the adapters' list refreshes.
 */
@SuppressLint("NotifyDataSetChanged")
class RefereeRegistrationTrainingActivity : BaseActivity() {
    /**
     * One picker is shared by the household register and mailing address rows. Each click sets a
     * new listener before showing it, so the chosen names land in the row that was tapped last.
     */
    private lateinit var mPicker: CityPickerView

    private lateinit var fileUploadViewModel: FileUploadViewModel
    private lateinit var memberViewModel: MemberViewModel

    private lateinit var adapter: PicAdapter
    /**
     * Uris of the report images shown in the grid; PicAdapter is handed this same list.
     */
    private val picData: MutableList<Uri> = ArrayList()

    private lateinit var experienceAdapter: AddRefereeExperienceAdapter

    /**
     * Read from the intent with a default of 0 when the extra is missing. It is passed to
     * getMemberInfo and sent back in the submission.
     */
    private var identity: Int = 0
    /**
     * Sent unchanged as train_id in the submission; 0 when the intent carries no such extra.
     */
    private var train_id: Int = 0

    /**
     * Server path of the education certificate image, with empty meaning none yet. It is set by
     * getInfo for an existing record or by an upload reply, and submission is refused while it is
     * empty.
     */
    private var educationCertificate: String = ""

    /**
     * Server paths of uploaded report images, appended one per upload reply in the order replies
     * arrive, then sent as a JSON array under "report".
     */
    private val reportList: MutableList<String> = ArrayList()
    /**
     * Experience entries as key/value maps; this is the list experienceAdapter was built on, and
     * it is JSON-encoded for submission.
     */
    private val experienceData: MutableList<Map<String, Any>> = ArrayList()
    override fun intiLayout(): Int {
        return R.layout.activity_referee_registration_training
    }

    override fun initView() {
        title_layout.setTitle("\u88c1\u5224\u62a5\u540d\u8d44\u6599")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener {
            finish()
        }
        // getIntExtra falls back to 0 when the extra is absent, so both values are 0 for an intent
        // without them.
        identity = intent.getIntExtra("identity", 0)
        train_id = intent.getIntExtra("train_id", 0)

        // mPicker is lateinit, so it must be built here before either address row can be clicked.
        initCityPicker()

        household_register_layout.setOnClickListener(this)
        sex_layout.setOnClickListener(this)
        birthday_view.setOnClickListener(this)
        clothing_layout.setOnClickListener(this)
        suit_layout.setOnClickListener(this)
        t_shirt_layout.setOnClickListener(this)
        mailing_address_layout.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        academic_certificate_layout.setOnClickListener(this)
        add_experience_layout.setOnClickListener(this)

        // Three columns; the adapter reads picData directly, so rows added through it are shown in
        // this grid.
        adapter = PicAdapter(picData, this)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter

        // Tapping the grid asks for both storage permissions first, and the image selector opens
        // only when the request reports them granted.
        adapter.setOnItemClickListener(object : PicAdapter.OnItemClickListener {
            override fun onItemClick() {
                val rxPermissions = RxPermissions(this@RefereeRegistrationTrainingActivity)
                rxPermissions.request(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe { granted: Boolean ->
                    if (granted) {
                        // The selection returns to onActivityResult under
                        // REQUEST_CODE_CHOOSE_REPORTS, where each picked file is uploaded
                        // separately.
                        SelectImageUtils.selectImage(
                            this@RefereeRegistrationTrainingActivity,
                            9,
                            REQUEST_CODE_CHOOSE_REPORTS
                        )
                    }
                }
            }
        })

        // Built on experienceData, so entries returned from the add-experience screen and entries
        // loaded by getInfo share one list with the submit check.
        experienceAdapter = AddRefereeExperienceAdapter(experienceData, this)
        recyclerView2.layoutManager = LinearLayoutManager(this)
        recyclerView2.adapter = experienceAdapter
    }

    override fun initData() {
        // Both view models are created here, before getInfo uses memberViewModel.
        fileUploadViewModel = ViewModelProvider(this).get(FileUploadViewModel::class.java)
        memberViewModel = ViewModelProvider(this).get(MemberViewModel::class.java)
        getInfo()
    }

    /**
     * Fills the form from the member LiveData each time it emits. Name, ID card, sex and birthday
     * are always written; the rest only when the record's id is non-zero.
     */
    private fun getInfo() {
        memberViewModel.getMemberInfo(this, identity).observe(this, Observer {
            realname_view.setText(it.realname)
            id_card_view.setText(it.id_card)
            // Only 1 maps to the first label; any other value, such as 0 or 2, shows the second
            // label.
            sex_view.text = if (it.sex == 1) "\u7537" else "\u5973"
            birthday_view.text = it.birthday

            // The remaining fields are only filled in for an existing record
            if (it.id != 0) {
                nation_view.setText(it.nation)

                education_view.setText(it.education)
                outlook_view.setText(it.outlook)

                // Numeric height and weight are shown as their text form so the user can edit them
                // like the other fields.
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
                suit_view.text = it.size
                clothing_view.text = it.clothing_size

                eng_view.setText(it.eng)
                t_shirt_view.text = it.t_shirt

                // Keeping the stored path lets an unchanged record pass the certificate check
                // without uploading again.
                GlideUtils.loadImage(this, it.education_certificate, academic_certificate_view)
                educationCertificate = it.education_certificate

                // Each stored experience becomes a map with the same keys that the submission's
                // experience JSON carries.
                val data: MutableList<Map<String, Any>> = ArrayList()
                for (i in it.experience) {
                    data.add(
                        mapOf(
                            "train_name" to i.train_name,
                            "start_time" to i.start_time,
                            "end_time" to i.end_time,
                            "area" to i.area,
                            "address" to i.address,
                            "level" to i.level,
                            "lecturer" to i.lecturer,
                            "host_name" to i.host_name,
                            "certificat" to i.certificat
                        )
                    )
                }
                experienceAdapter.addAllList(data)
            }
        })
    }

    /**
     * Request codes that tell the three kinds of result apart in onActivityResult.
     */
    companion object {
        const val REQUEST_CODE_CHOOSE = 37
        const val REQUEST_CODE_CHOOSE_REPORTS = 38
        const val REQUEST_CODE_ADD_EXPERIENCE = 39
    }

    /**
     * Dispatches clicks by view id; a null view matches no branch and does nothing.
     */
    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.academic_certificate_layout -> {
                // A single certificate image; its result is handled under REQUEST_CODE_CHOOSE.
                SelectImageUtils.selectImage(this, REQUEST_CODE_CHOOSE)
            }
            R.id.mailing_address_layout -> {
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        // Names are joined with commas; a null bean or name appears as the text
                        // "null" in the field.
                        mailing_address_view.text = "${province?.name},${city?.name},${district?.name}"
                    }

                    // Cancelling leaves the current text as it was.
                    override fun onCancel() {

                    }

                })
                mPicker.showCityPicker()
            }
            R.id.clothing_layout -> {
                // A new popup is made on every click; each size row offers the same six labels and
                // writes the chosen one into its own view.
                val popup = SelectPopup()
                popup.show(
                    this, clothing_layout,
                    arrayListOf("S", "M", "L", "XL", "XXL", "XXXL")
                )
                popup.setOnItemClickListener(object : SelectPopup.OnItemClickListener {
                    override fun onItemClick(content: String) {
                        clothing_view.text = content
                    }
                })
            }
            R.id.suit_layout -> {
                val popup = SelectPopup()
                popup.show(
                    this, suit_layout,
                    arrayListOf("S", "M", "L", "XL", "XXL", "XXXL")
                )
                popup.setOnItemClickListener(object : SelectPopup.OnItemClickListener {
                    override fun onItemClick(content: String) {
                        suit_view.text = content
                    }
                })
            }
            R.id.t_shirt_layout -> {
                val popup = SelectPopup()
                popup.show(
                    this, t_shirt_layout,
                    arrayListOf("S", "M", "L", "XL", "XXL", "XXXL")
                )
                popup.setOnItemClickListener(object : SelectPopup.OnItemClickListener {
                    override fun onItemClick(content: String) {
                        t_shirt_view.text = content
                    }
                })
            }
            R.id.next_bt -> {
                // The values are read as displayed text, so height and weight are sent as strings
                // rather than numbers.
                val realname = realname_view.text.toString()
                // Sex is stored as 1 for the first label and 2 for the second, the same pairing
                // used when filling sex_view in getInfo; none chosen is 0.
                val sex = when (sex_view.text.toString()) {
                    "\u7537" -> 1
                    "\u5973" -> 2
                    else -> 0
                }
                val birthday = birthday_view.text.toString()
                val id_card = id_card_view.text.toString()
                val height = height_view.text.toString()
                val weight = weight_view.text.toString()
                val eng = eng_view.text.toString()
                val outlook = outlook_view.text.toString()
                val nation = nation_view.text.toString()
                val household_register =
                    household_register_view.text.toString()
                val address = address_view.text.toString()
                val mailing_address =
                    mailing_address_view.text.toString()
                val mail_address =
                    mail_address_view.text.toString()
                val postcode = postcode_view.text.toString()
                val education = education_view.text.toString()
                val phone = phone_view.text.toString()
                val eamil = eamil_view.text.toString()
                val union = union_view.text.toString()
                val clothing_size = clothing_view.text.toString()
                val suit_size = suit_view.text.toString()
                val t_shirt = t_shirt_view.text.toString()

                // Any empty value stops the submit with a toast. This includes
                // educationCertificate, reportList and experienceData, which fill only after
                // uploads reply or entries return, so tapping before a report upload comes back
                // fails here.
                if (realname.isEmpty() || sex == 0 || birthday.isEmpty() || id_card.isEmpty() || height.isEmpty() || weight.isEmpty()
                    || eng.isEmpty() || outlook.isEmpty() || nation.isEmpty() || household_register.isEmpty() || address.isEmpty()
                    || mailing_address.isEmpty() || mail_address.isEmpty() || postcode.isEmpty() || education.isEmpty() || phone.isEmpty()
                    || eamil.isEmpty() || union.isEmpty() || clothing_size.isEmpty() || suit_size.isEmpty() || t_shirt.isEmpty()
                    || educationCertificate.isEmpty() || reportList.isEmpty() || experienceData.isEmpty()
                ) {

                    toastShort("\u8bf7\u586b\u5199\u5b8c\u6574")

                    return
                }
                // Gson turns experienceData into a JSON array of objects and reportList into an
                // array of strings, for example two uploads give a two-element string array.
                val experience = Gson().toJson(experienceData)
                val report = Gson().toJson(reportList)
                // sex, train_id and identity go as Int values; all other form values go as
                // strings, and the two lists as JSON text.
                addInfo(
                    mapOf(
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
                        "area" to household_register,
                        "address" to address,
                        "mail_area" to mailing_address,
                        "mail_address" to mail_address,
                        "postcode" to postcode,
                        "education" to education,
                        "phone" to phone,
                        "eamil" to eamil,
                        "union" to union,
                        "clothing_size" to clothing_size,
                        "size" to suit_size,
                        "t_shirt" to t_shirt,
                        "education_certificate" to educationCertificate,
                        "report" to report,
                        "experience" to experience
                    )
                )
            }
            R.id.household_register_layout -> {
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    @SuppressLint("SetTextI18n")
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
            R.id.add_experience_layout -> {
                // The new entries come back through onActivityResult under
                // REQUEST_CODE_ADD_EXPERIENCE.
                startActivityForResult(
                    Intent(this, AddRefereeTrainingExperienceActivity::class.java),
                    REQUEST_CODE_ADD_EXPERIENCE
                )

            }
            R.id.birthday_view -> { // birthday date picker

                // Only year, month and day columns are shown.
                val dateList: MutableList<Int> = ArrayList()
                dateList.add(DateTimeConfig.YEAR)
                dateList.add(DateTimeConfig.MONTH)
                dateList.add(DateTimeConfig.DAY)

                // The maximum is the current time, so a birthday later than now cannot be chosen.
                CardDatePickerDialog.builder(this)
                    .setTitle("\u8bf7\u9009\u62e9\u51fa\u751f\u5e74\u6708\u65e5")
                    .setDisplayType(dateList)
                    .setBackGroundModel(0)
                    .showBackNow(false)
                    .setDefaultTime(0)
                    .setMaxTime(System.currentTimeMillis())
                    .setMinTime(0)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .showFocusDateInfo(false)
                    .setOnChoose("\u9009\u62e9") { it ->
                        birthday_view.text = StringUtils.conversionTime(it, "yyyy-MM-dd").toString()
                    }
                    .setOnCancel("\u5173\u95ed") {
                    }
                    .build().show()

            }
            // Offers the two labels that next_bt maps to 1 and 2.
            R.id.sex_layout -> {
                val popup = SelectPopup()
                popup.show(this, sex_layout, arrayListOf("\u7537", "\u5973"))
                popup.setOnItemClickListener(object : SelectPopup.OnItemClickListener {
                    override fun onItemClick(content: String) {
                        sex_view.text = content
                    }
                })
            }
        }
    }

    /**
     * Each reply overwrites educationCertificate, so choosing a new certificate replaces the
     * earlier path once its upload returns.
     */
    fun upload(part: MultipartBody.Part) {
        fileUploadViewModel.uploadImage(this, part).observe(this, Observer {
            educationCertificate = it.pic_path
        })
    }

    /**
     * Called once per picked file; each reply appends one path, so reportList matches picData in
     * size only after every upload has answered.
     */
    fun uploadReport(part: MultipartBody.Part) {
        fileUploadViewModel.uploadImage(this, part).observe(this, Observer {
            reportList.add(it.pic_path)
            LogUtil.e(reportList.toString())
        })
    }

    /**
     * The toast and finish happen only when the LiveData from signInfoRefer emits; until then the
     * form stays open.
     */
    fun addInfo(map: Map<String, Any>) {
        memberViewModel.signInfoRefer(this, map).observe(this, Observer {
            toastShort("\u62a5\u540d\u6210\u529f")
            finish()
        })
    }

    /**
     * init must run before setConfig. The province and city set here are the picker's starting
     * selection, and the wheel shows province, city and district.
     */
    private fun initCityPicker() {
        mPicker = CityPickerView()
        mPicker.init(this)
        val cityConfig = CityConfig.Builder()
            .title("\u9009\u62e9\u57ce\u5e02")
            .titleTextSize(18)
            .titleTextColor("#333333")
            .titleBackgroundColor("#FFFFFF")
            .confirTextColor("#0EBB72")
            .confirmText("\u786e\u5b9a")
            .confirmTextSize(16)
            .cancelTextColor("#999999")
            .cancelText("\u53d6\u6d88")
            .cancelTextSize(16)
            .province("\u5c71\u4e1c\u7701")
            .city("\u6d4e\u5357\u5e02")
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
     * Results whose code is not RESULT_OK, or whose request code matches none below, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {

            // Matisse gives both the Uris for display and the file paths for upload; index 0 is
            // used because the certificate pick is a single image.
            val mSelected = Matisse.obtainResult(data)
            val paths= Matisse.obtainPathResult(data)
            GlideUtils.loadImage(
                this@RefereeRegistrationTrainingActivity,
                mSelected[0],
                academic_certificate_view
            )

            // The file is wrapped as a multipart part named "file" carrying the file's own name.
            val file = File(paths[0])
            val requestBody: RequestBody =
                file.asRequestBody("multipart/form-data".toMediaType())
            val photofile = MultipartBody.Part.createFormData("file", file.name, requestBody)
            upload(photofile)

        } else if (requestCode == REQUEST_CODE_CHOOSE_REPORTS && resultCode == RESULT_OK) {
            val mSelected = Matisse.obtainResult(data)
            val paths = Matisse.obtainPathResult(data)
            // Previews are added at once, before any upload replies, so the grid can show images
            // whose paths are not yet in reportList.
            adapter.addAllList(mSelected)
            for(item in paths) {

                val file = File(item)
                val requestBody: RequestBody =
                    file.asRequestBody("multipart/form-data".toMediaType())
                val photofile = MultipartBody.Part.createFormData("file", file.name, requestBody)
                uploadReport(photofile)
            }

        } else if (requestCode == REQUEST_CODE_ADD_EXPERIENCE && resultCode == RESULT_OK) {

            // The add-experience screen returns its entries as a Serializable "result" inside a
            // bundle under "data".
            val bundle = data?.getBundleExtra("data")
            val result =
                bundle!!.getSerializable("result") as MutableList<Map<String, Any>>
            // Returned entries go to the adapter that was built on experienceData. The
            // submit check and the JSON in the request both read experienceData.
            experienceAdapter.addAllList(result)
            // Logs the shared list after the adapter has taken the new entries.
            LogUtil.i("\u7ecf\u5386--->", experienceData.toString())
        }
    }
}
