/*
 * Collects one training-experience record through a form, uploads the chosen certificate image,
 * and hands the record back to the calling screen. `initData` creates the upload view model and
 * `initView` builds the city picker and registers the clickable views, whose clicks are handled by
 * id in `widgetClick`. Picking a certificate opens the image selector, whose result reaches
 * `onActivityResult`. That method wraps the file as a multipart part and passes it to `upload`,
 * which stores the returned server path in `certificat`. Submitting checks every field and that
 * path, appends the record to `data`, resets the form and finishes with `RESULT_OK`, so the upload
 * must complete before a submit can pass.
 */
package com.pellatec.fba.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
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
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.FileUploadViewModel
import com.pellatec.fba.util.SelectImageUtils
import com.zhihu.matisse.Matisse
import java.io.File
import java.io.Serializable
import java.util.Date
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class AddRefereeTrainingExperienceActivity : BaseActivity() {
    /**
     * Set only in `initCityPicker`, which `initView` calls, so the place click must not arrive
     * before `initView` has run.
     */
    private lateinit var mPicker: CityPickerView
    /**
     * Records gathered in this screen instance, each a map of field name to text. The whole list,
     * not just the newest entry, is put into the result.
     */
    private val data = mutableListOf<Map<String, Any>>()
    /**
     * Server path of the uploaded certificate image. It stays empty until the upload observer
     * fires, and while empty it blocks submission. It is cleared again after each successful
     * submit.
     */
    private var certificat = ""

    private lateinit var fileUploadViewModel: FileUploadViewModel

    /**
     * The view model is created here and used by `upload`, so `upload` must not be called earlier.
     */
    override fun initData() {
        fileUploadViewModel = ViewModelProvider(this).get(FileUploadViewModel::class.java)
    }

    override fun initView() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.title_layout)
        topBar.setTitle("培训经历")
        topBar.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener { finish() }
        initCityPicker()
        findViewById<LinearLayout>(R.id.place_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.start_time_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.end_time_layout).setOnClickListener(this)
        findViewById<QMUIRadiusImageView>(R.id.academic_certificate_view).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.next_bt).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.add_view).setOnClickListener(this)

    }

    /**
     * `shift` returns observable data tied to this activity's lifecycle. Every emission overwrites
     * `certificat` with its `pic_path`, so picking another image later replaces the earlier path
     * once that upload answers.
     */
    fun upload(part: MultipartBody.Part) {
        fileUploadViewModel.shift(this, part).observe(this, {
            certificat = it.pic_path
        })
    }


    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.place_layout -> {
                // The listener is replaced on every tap. A selection writes the province, city and
                // district names joined by commas, for example "A,B,C". A null bean appears as the
                // text "null", because a string template turns null into that word.
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        findViewById<TextView>(R.id.place_view).text =
                            "${province?.name},${city?.name},${district?.name}"
                    }

                    // Cancelling leaves the current place text as it was.
                    override fun onCancel() {
                    }
                })
                mPicker.showCityPicker()
            }
            R.id.start_time_layout -> {
                // Only year, month and day wheels are shown, matching the yyyy-MM-dd text written
                // on choose.
                val type = arrayListOf<Int>()
                type.add(DateTimeConfig.YEAR)
                type.add(DateTimeConfig.MONTH)
                type.add(DateTimeConfig.DAY)
                // The selectable range runs from epoch 0 to the current moment, so no future date
                // can be picked. The chosen milliseconds are formatted as yyyy-MM-dd into the
                // start field.
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择开始时间")
                    .setDisplayType(type)
                    .setBackGroundModel(0)
                    .showBackNow(false)
                    .setDefaultTime(0)
                    .setMaxTime(Date().time)
                    .setMinTime(0)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .showFocusDateInfo(true)
                    .setOnChoose("选择") { millisecond ->
                        findViewById<TextView>(R.id.start_time_view).text =
                            StringUtils.conversionTime(millisecond, "yyyy-MM-dd").toString()
                    }
                    .setOnCancel("关闭") {

                    }
                    .build()
                    .show()
            }
            R.id.end_time_layout -> {
                val type = arrayListOf<Int>()
                type.add(DateTimeConfig.YEAR)
                type.add(DateTimeConfig.MONTH)
                type.add(DateTimeConfig.DAY)
                // Same picker setup as the start date, but it writes to the end-time field and
                // uses its own title.
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择结束时间")
                    .setDisplayType(type)
                    .setBackGroundModel(0)
                    .showBackNow(false)
                    .setDefaultTime(0)
                    .setMaxTime(Date().time)
                    .setMinTime(0)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .showFocusDateInfo(true)
                    .setOnChoose("选择") { millisecond ->
                        findViewById<TextView>(R.id.end_time_view).text =
                            StringUtils.conversionTime(millisecond, "yyyy-MM-dd").toString()
                    }
                    .setOnCancel("关闭") {

                    }
                    .build()
                    .show()
            }
            R.id.academic_certificate_view -> {
                // Opens the image selector with `REQUEST_CODE_CHOOSE`, and that code is what
                // `onActivityResult` checks for.
                SelectImageUtils.selectImage(this, REQUEST_CODE_CHOOSE)
            }
            R.id.next_bt -> {
                val nameView = findViewById<View>(R.id.name_view) as EditText
                val name = nameView.text.toString()
                val startTime = findViewById<TextView>(R.id.start_time_view).text.toString()
                val endTime = findViewById<TextView>(R.id.end_time_view).text.toString()
                val place = findViewById<TextView>(R.id.place_view).text.toString()
                val address = (findViewById<View>(R.id.address_view) as EditText).text.toString()
                val level = (findViewById<View>(R.id.level_view) as EditText).text.toString()
                val lecturer = (findViewById<View>(R.id.lecturer_view) as EditText).text.toString()
                val hostName = (findViewById<View>(R.id.host_name_view) as EditText).text.toString()
                // The map keys are the field names the caller reads back. The map is built before
                // validation but is added only if every check passes.
                val item = mapOf(
                    Pair("train_name", name),
                    Pair("start_time", startTime),
                    Pair("end_time", endTime),
                    Pair("area", place),
                    Pair("address", address),
                    Pair("level", level),
                    Pair("lecturer", lecturer),
                    Pair("host_name", hostName),
                    Pair("certificat", certificat)
                )
                // Free-text fields count as missing when empty. The picker fields count as missing
                // while they still show their placeholder text, so these strings must match
                // exactly the ones restored below.
                if (name.isEmpty()
                    || address.isEmpty()
                    || level.isEmpty()
                    || lecturer.isEmpty()
                    || hostName.isEmpty()
                    || certificat.isEmpty()
                    || startTime == "选择开始时间"
                    || endTime == "选择结束时间"
                    || place == "请选择您的培训地点"
                ) {
                    toastShort("请填写完成")
                    return
                }
                // The record is appended first, then the form is reset, so the stored map keeps
                // the values read above.
                data.add(item)
                (findViewById<View>(R.id.name_view) as EditText).text.clear()
                // The placeholders are restored so the validation above treats these fields as
                // unset again.
                findViewById<TextView>(R.id.start_time_view).text = "选择开始时间"
                findViewById<TextView>(R.id.end_time_view).text = "选择结束时间"
                findViewById<TextView>(R.id.place_view).text = "请选择您的培训地点"
                (findViewById<View>(R.id.address_view) as EditText).text.clear()
                (findViewById<View>(R.id.level_view) as EditText).text.clear()
                (findViewById<View>(R.id.lecturer_view) as EditText).text.clear()
                certificat = ""
                // The certificate preview is cleared together with `certificat`, so the image
                // shown and the path that will be sent stay in step.
                findViewById<QMUIRadiusImageView>(R.id.academic_certificate_view).setImageBitmap(null)
                // The list goes into a `Bundle` under "result", and that `Bundle` goes into the
                // intent under "data". The cast relies on the runtime list and maps being
                // serializable.
                val resultIntent = Intent()
                val bundle = Bundle()
                bundle.putSerializable("result", data as Serializable)
                resultIntent.putExtra("data", bundle)
                setResult(Activity.RESULT_OK, resultIntent);
                finish()
            }
            R.id.add_view -> {

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for the image request is handled. A cancelled selection keeps
        // the previous preview and `certificat`.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            val mSelected = Matisse.obtainResult(data)
            val mSelectPath = Matisse.obtainPathResult(data)
            // Only the first selection is used. Its Uri drives the preview and its file path
            // drives the upload.
            val url = mSelected[0]
            val imageView = findViewById<QMUIRadiusImageView>(R.id.academic_certificate_view)
            GlideUtils.loadImage(this, url, imageView)
            val file = File(mSelectPath[0])
            // The file is sent as the multipart form field "file", under its own file name.
            val requestBody = file.asRequestBody("multipart/form-data".toMediaType())
            val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
            upload(part)
        }
    }

    /**
     * Sets up a province/city/district wheel that opens on 山东省/济南市, with all three wheels cyclic
     * and seven items visible.
     */
    private fun initCityPicker() {
        mPicker = CityPickerView()
        mPicker.init(this)
        val cityConfig: CityConfig = CityConfig.Builder()
            .title("选择城市")
            .titleTextSize(18)
            .titleTextColor("#333333")
            .titleBackgroundColor("#FFFFFF")
            .confirTextColor("#0EBB72")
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


    companion object {
        /**
         * Request code that tells the image-selector result apart in `onActivityResult`.
         */
        const val REQUEST_CODE_CHOOSE = 0X25
    }

    /**
     * Layout resource for this screen.
     */
    override fun intiLayout(): Int = R.layout.activity_add_referee_training_experience
}
