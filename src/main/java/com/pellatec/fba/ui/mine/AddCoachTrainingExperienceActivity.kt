/*
 * Collects one coach training-experience entry through a form and hands it back to the activity
 * that started this one. initView sets up the title bar and the city picker, then sends taps on
 * the place, start-time, end-time, submit and add views to widgetClick. The place and date pickers
 * write their choices into text views that show placeholder text until something is picked.
 * Submitting reads every field and checks that each is filled in or no longer shows its
 * placeholder. It then appends a map to data, returns data with RESULT_OK and finishes.
 */
package com.pellatec.fba.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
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
import kotlinx.android.synthetic.main.activity_add_coach_training_experience.*
import java.io.Serializable
import java.util.Date

class AddCoachTrainingExperienceActivity : BaseActivity() {
    /**
     * Set up once in initCityPicker, which initView calls before any click listener is attached,
     * so the lateinit is ready when the place row is tapped.
     */
    private lateinit var mPicker: CityPickerView
    /**
     * Entries gathered in this screen; the whole list is returned as the result, so with one
     * submission it holds the single map just added.
     */
    private val data: MutableList<Map<String, Any>> = ArrayList()

    override fun initView() {
        title_layout.setTitle("培训经历")
        title_layout.addLeftImageButton(
            R.drawable.ic_baseline_arrow_back_24,
            R.id.qmui_topbar_item_left_back
        ).setOnClickListener { finish() }
        // Must come before the listeners below, because the place_layout branch of widgetClick
        // uses mPicker.
        initCityPicker()
        place_layout.setOnClickListener(this)
        start_time_layout.setOnClickListener(this)
        end_time_layout.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        add_view.setOnClickListener(this)
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.next_bt -> {
                val name = name_view.text.toString()
                val start = start_time_view.text.toString()
                val end = end_time_view.text.toString()
                val place = place_view.text.toString()
                val address = address_view.text.toString()
                val degree = degree_view.text.toString()
                val reference = reference_view.text.toString()
                val reference_mobile = reference_mobile_view.text.toString()

                // These keys are what the caller gets for each entry; area holds the picker's
                // joined province, city and district names.
                var item = mapOf(
                    "train_name" to name,
                    "start_time" to start,
                    "end_time" to end,
                    "area" to place,
                    "address" to address,
                    "degree" to degree,
                    "reference" to reference,
                    "reference_mobile" to reference_mobile
                )
                // The three picker-backed fields are never empty, since they start with
                // placeholder text, so they count as filled only when their text differs from the
                // placeholder that initView's layout and the resets below use. For example, an
                // untouched start date still reads 选择开始时间 and the whole form is rejected.
                if (name.isNotEmpty() && address.isNotEmpty() && degree.isNotEmpty() && reference.isNotEmpty() && reference_mobile.isNotEmpty() && start != "选择开始时间" && end != "选择结束时间" && place != "请选择您的培训地点") {
                    data.run {
                        add(item)
                    }
                    // Restores the form to its empty and placeholder state, so the check above
                    // would fail again until every field is re-entered.
                    name_view.text.clear()
                    start_time_view.text = "选择开始时间"
                    end_time_view.text = "选择结束时间"
                    place_view.text = "请选择您的培训地点"
                    address_view.text.clear()
                    degree_view.text.clear()
                    reference_mobile_view.text.clear()
                    reference_view.text.clear()
                    val intent = Intent()
                    val bundle = Bundle()
                    // The list is passed as a Serializable under "result", inside a Bundle stored
                    // under the extra "data", so the receiver must unwrap both levels.
                    bundle.putSerializable("result", data as Serializable)
                    intent.putExtra("data", bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    toastShort("请填写完成")
                }
            }
            R.id.add_view -> {
            }
            R.id.place_layout -> {
                // A fresh listener replaces any earlier one on each tap, and only the selection
                // callback changes the screen.
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onCancel() {
                    }

                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        // Joins the three names with no separator, giving province, then city,
                        // then district as one string.
                        place_view.text =
                            "" + province?.name + city?.name + district?.name
                    }
                })
                mPicker.showCityPicker()
            }
            R.id.start_time_layout -> {
                // year, month, day
                val displayType =
                    arrayListOf<Int>(DateTimeConfig.YEAR, DateTimeConfig.MONTH, DateTimeConfig.DAY)
                // The picker is capped at the current moment when the dialog is built, so a date
                // later than today cannot be chosen.
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择开始时间")
                    .setDisplayType(displayType)
                    .setBackGroundModel(0)
                    .showBackNow(false)
                    .setDefaultTime(0)
                    .setMaxTime(Date().time)
                    .setMinTime(0)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .showFocusDateInfo(true)
                    .setOnChoose("选择") {
                        // The chosen value is formatted with yyyy-MM-dd, a four-digit year,
                        // two-digit month and two-digit day joined by hyphens, so it no longer
                        // matches the placeholder.
                        start_time_view.text = StringUtils.conversionTime(it, "yyyy-MM-dd").toString()
                    }
                    ?.setOnCancel("关闭") {
                    }?.build()
                    ?.show()
            }
            R.id.end_time_layout -> {
                // year, month, day
                val displayType =
                    arrayListOf<Int>(DateTimeConfig.YEAR, DateTimeConfig.MONTH, DateTimeConfig.DAY)
                // Configured the same way as the start dialog, except for its title and the view
                // it fills, and it does not check the end date against the start date.
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择结束时间")
                    .setDisplayType(displayType)
                    .setBackGroundModel(0)
                    .showBackNow(false)
                    .setDefaultTime(0)
                    .setMaxTime(Date().time)
                    .setMinTime(0)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .showFocusDateInfo(true)
                    .setOnChoose("选择") {
                        end_time_view.text = StringUtils.conversionTime(it, "yyyy-MM-dd").toString()
                    }
                    ?.setOnCancel("关闭") {
                    }?.build()
                    ?.show()
            }
        }
    }

    private fun initCityPicker() {
        mPicker = CityPickerView()
        // The picker needs this activity as its context before setConfig is applied.
        mPicker.init(this)
        //配置城市选择器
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
        //设置城市选择器的信息
        mPicker.setConfig(cityConfig)

    }

    /**
     * Lets BaseActivity inflate the form layout whose views the synthetic imports reference.
     */
    override fun intiLayout(): Int {
        return R.layout.activity_add_coach_training_experience
    }

    override fun initData() {
    }
}
