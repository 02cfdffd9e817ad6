/*
 * Collects one training record (name, start and end dates, place, address, level, lecturer) from
 * form fields and returns it to the calling screen as an activity result. initView wires the back
 * button, builds the city picker and routes taps on the place, date, add and next controls to
 * widgetClick. The place and date rows are filled by picker dialogs that write display text into
 * their views. The next button then reads every field, checks it, stores the map in data and
 * finishes with RESULT_OK. Placeholder texts double as the "not chosen" markers the check relies
 * on.
 */
package com.pellatec.fba.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.jm.utillibrary.mvvm.common.LogUtil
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
import kotlinx.android.synthetic.main.activity_add_training_experience.*
import java.io.Serializable
import java.util.Date

class AddTrainingExperienceActivity : BaseActivity() {
    /**
     * Accumulated training entries, each a map keyed by fixed field names; this list is the
     * payload put into the result bundle.
     */
    private val data = mutableListOf<Map<String, Any>>()
    /**
     * Created in initCityPicker during initView; a tap on the place row before that would throw,
     * because the property is lateinit.
     */
    private lateinit var mPicker: CityPickerView
    override fun initData() {
    }

    override fun intiLayout(): Int =R.layout.activity_add_training_experience

    override fun initView() {
        title_layout.setTitle("培训经历")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }
        initCityPicker()
        // Passing the activity as listener relies on BaseActivity being a View.OnClickListener;
        // the view ids are matched in widgetClick.
        place_layout.setOnClickListener(this)
        start_time_layout.setOnClickListener(this)
        end_time_layout.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        add_view.setOnClickListener(this)
    }

    override fun widgetClick(v: View?) {
        when (v?.id){
            R.id.add_view -> {
            }
            R.id.place_layout -> {
                // The listener is replaced on every tap, so only the latest one fills place_view.
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        // Names are joined with no separator; a null bean shows up as the text
                        // null, which still differs from the placeholder and so passes the next_bt
                        // check.
                        place_view.text = "${province?.name}${city?.name}${district?.name}"
                    }

                    override fun onCancel() {
                    }

                })
                //显示
                mPicker.showCityPicker()
            }
            R.id.start_time_layout -> {
                val displayType = ArrayList<Int>().apply {
                    add(DateTimeConfig.YEAR)
                    add(DateTimeConfig.MONTH)
                    add(DateTimeConfig.DAY)
                }
                // Max time is the current clock value, so only today or earlier can be chosen; min
                // 0 allows any date back to the epoch.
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
                        // The chosen millis are formatted as yyyy-MM-dd; this text replaces the
                        // placeholder and is what next_bt later submits.
                        start_time_view.text = StringUtils.conversionTime(it,"yyyy-MM-dd").toString()
                    }
                    .setOnCancel(
                        "关闭"
                    ) { }
                    .build()
                    .show()
            }
            R.id.end_time_layout -> {
                val displayType = ArrayList<Int>().apply {
                    add(DateTimeConfig.YEAR)
                    add(DateTimeConfig.MONTH)
                    add(DateTimeConfig.DAY)
                }
                // Same setup as the start picker; nothing compares the two values, so an end date
                // before the start date is accepted.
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
                        end_time_view.text = StringUtils.conversionTime(it,"yyyy-MM-dd").toString()
                    }
                    .setOnCancel(
                        "关闭"
                    ) { }
                    .build()
                    .show()
            }
            R.id.next_bt -> {
                val name = name_view.text.toString()
                val start_time = start_time_view.text.toString()
                val end_time = end_time_view.text.toString()
                val place = place_view.text.toString()
                val address = address_view.text.toString()
                val level = level_view.text.toString()
                val lecturer = lecturer_view.text.toString()
                // Every value is the raw view text; area holds the joined province, city and
                // district names.
                val map = mapOf(
                    "train_name" to name,
                    "start_time" to start_time,
                    "end_time" to end_time,
                    "area" to place,
                    "address" to address,
                    "level" to level,
                    "lecturer" to lecturer,
                 )
                // Text fields must be non-empty, and the picker fields must differ from their
                // placeholder strings, which are the same literals restored after a successful
                // add; any other text counts as filled.
                if(name.isNotEmpty() && address.isNotEmpty() && level.isNotEmpty() && lecturer.isNotEmpty() && start_time != "选择开始时间" && end_time != "选择结束时间" && place!= "请选择您的培训地点"){
                    data.add(map)
                    // Resetting the form restores the exact placeholder strings the check above
                    // compares against, so a form left untouched afterwards is rejected.
                    name_view.text.clear()
                    start_time_view.text = "选择开始时间"
                    end_time_view.text = "选择结束时间"
                    place_view.text = "请选择您的培训地点"
                    address_view.text.clear()
                    level_view.text.clear()
                    lecturer_view.text.clear()
                    toastShort("添加成功")
                    LogUtil.i("经历",data.toString())
                    val intent = Intent()
                    val b = Bundle()
                    // The cast works because mutableListOf creates an ArrayList; the caller must
                    // read the Intent extra data as a Bundle, then its result entry.
                    b.putSerializable("result", data as Serializable )
                    intent.putExtra("data",b)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }else{
                    toastShort("请填写完成")
                }
            }
        }
    }
    /**
     * Builds the province-city-district wheel once, defaulting to the province and city set below;
     * widgetClick only attaches a selection listener and shows it.
     */
    private fun initCityPicker(){
        mPicker = CityPickerView()
        mPicker.init(this)
        //条件设置 添加默认省、市
        val cityConfig = CityConfig.Builder()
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
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)//设置“省市区”、“省市”、“省”模式
            .showBackground(true)//是否显示半透明背景
            .visibleItemsCount(7)//显示item的数量
            .provinceCyclic(true)//省滚轮是否循环滚动
            .cityCyclic(true)//市滚轮是否循环滚动
            .districtCyclic(true)//区滚轮是否循环滚动
            .drawShadows(true)//滚轮是否显示阴影效果
            .setLineColor("#eeeeee") //中间横线的颜色
            .setLineHeigh(1) //中间横线的高度
            .setShowGAT(true) // 设置是否显示港澳台地区
            .build()
        mPicker.setConfig(cityConfig)
    }
}
