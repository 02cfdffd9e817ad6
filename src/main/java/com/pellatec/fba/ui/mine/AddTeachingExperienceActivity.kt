/*
 * Collects one teaching-experience entry from a form and returns it to the calling screen as an
 * activity result. initView sets up the city picker and makes this activity the click listener for
 * the place, date, add and submit views, and widgetClick then routes each click by view id. The
 * place and date pickers write their choice straight into text views, whose placeholder prompts
 * double as the "not chosen yet" marker. When the form is complete on submit, the entry is packed
 * into an Intent and the activity finishes with RESULT_OK.
 */
package com.pellatec.fba.ui.mine

import android.annotation.SuppressLint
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
import kotlinx.android.synthetic.main.activity_add_teaching_experience.*
import java.io.Serializable
import java.util.Date

class AddTeachingExperienceActivity : BaseActivity() {

    //地区选择
    private lateinit var mPicker: CityPickerView
    /**
     * Holds the entries sent back as the result. Submit adds the current form as one map and
     * finishes right after, so the returned list holds only what was added during this activity
     * instance.
     */
    private val data: MutableList<Map<String,Any>> = mutableListOf()

    override fun intiLayout(): Int {
        return R.layout.activity_add_teaching_experience
    }

    override fun initView() {
        title_layout.setTitle("执教经历")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener {
                finish()
            }
        // Must run before any click is handled, since the place case in widgetClick uses the
        // lateinit picker, which throws if read before it is assigned.
        initCityPicker()
        place_layout.setOnClickListener(this)
        start_time_layout.setOnClickListener(this)
        end_time_layout.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        add_view.setOnClickListener(this)

    }

    override fun initData() {

    }

    /**
     * Each case matches a view registered with setOnClickListener(this) in initView; a null view
     * or an unlisted id falls into the empty else branch.
     */
    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.place_layout -> {
                //选择地区
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    @SuppressLint("SetTextI18n")
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        // Kotlin's nullable plus turns a missing part into the text "null", so a
                        // pick with a null district still yields a string that ends in that word.
                        place_view.text = province?.name + city?.name + district?.name
                    }

                    override fun onCancel() {
                    }

                })
                mPicker.showCityPicker()
            }
            R.id.start_time_layout -> {
                // Only year, month and day wheels are shown. The max time is the current moment,
                // so future dates cannot be picked, and min time 0 is the start of the epoch.
                val displayList = mutableListOf(DateTimeConfig.YEAR, DateTimeConfig.MONTH, DateTimeConfig.DAY)
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择开始时间")
                    .setDisplayType(displayList)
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
                        // The picked millisecond value is formatted with the pattern yyyy-MM-dd
                        // and replaces the start placeholder that submit compares against.
                        start_time_view.text = StringUtils.conversionTime(it,"yyyy-MM-dd").toString()
                    }
                    .setOnCancel("关闭") {

                    }
                    .build()
                    .show()

            }
            R.id.end_time_layout -> {
                // Same dialog setup as the start date; only the title and the target view differ.
                val displayList = mutableListOf(DateTimeConfig.YEAR, DateTimeConfig.MONTH, DateTimeConfig.DAY)
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择结束时间")
                    .setDisplayType(displayList)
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
                    .setOnCancel("关闭") {

                    }
                    .build()
                    .show()
            }
            R.id.add_view -> {
            }
            R.id.next_bt -> {
                val name = name_view.text.toString()
                val startTime = start_time_view.text.toString()
                val endTime = end_time_view.text.toString()
                val place = place_view.text.toString()
                val address = address_view.text.toString()
                val position = position_view.text.toString()
                val referenceName = reference_view.text.toString()
                val referenceMobile = reference_mobile_view.text.toString()
                // The map is built before validation but stored only when the check below passes.
                // Its keys are the field names the receiving side sees in each entry of the result
                // list.
                val map = mapOf(
                    "train_name" to name,
                    "start_time" to startTime,
                    "end_time" to endTime,
                    "area" to place,
                    "address" to address,
                    "position" to position,
                    "reference" to referenceName,
                    "reference_mobile" to referenceMobile,
                )

                // A form is complete when all five typed fields are non-empty and the three picked
                // fields no longer show their placeholder prompts. For example, a fully typed form
                // whose start date was never chosen still reads the start placeholder, so the
                // toast is shown instead.
                if(name.isNotEmpty() && address.isNotEmpty() &&
                        position.isNotEmpty() && referenceName.isNotEmpty() &&
                        startTime != "选择开始时间" && endTime != "选择结束时间" &&
                        place !="请选择您的培训地点" && referenceMobile.isNotEmpty()){
                        data.add(map)
                    name_view.text.clear()
                    // The prompts restored here must match the strings compared in the check
                    // above, or an untouched field would pass as filled.
                    start_time_view.text = "选择开始时间"
                    end_time_view.text = "选择结束时间"
                    place_view.text = "请选择您的培训地点"
                    address_view.text.clear()
                    position_view.text.clear()
                    reference_view.text.clear()
                    reference_mobile_view.text.clear()
                    val intent = Intent()
                    val bundle = Bundle()
                    // The list goes under key result inside a Bundle stored as extra data, so the
                    // caller must unwrap the Bundle first. The cast holds because mutableListOf
                    // creates an ArrayList and a multi-pair mapOf creates a LinkedHashMap, and
                    // both are Serializable.
                    bundle.putSerializable("result",data as Serializable)
                    intent.putExtra("data",bundle)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }else{
                    toastShort("请填写完成")
                }
            }
            else -> {}
        }
    }

    /**
     * 地区选择器配置
     */
    private fun initCityPicker(){
        // The picker is created, initialised with this activity and configured once here; every
        // later showCityPicker call in widgetClick reuses this setup.
        mPicker = CityPickerView()
        mPicker.init(this)
        val cityConfig = CityConfig.Builder()
            .title("选择城市")         //标题
            .titleTextSize(18)                      //标题文字大小
            .titleTextColor("#333333")              //标题文字颜色
            .titleBackgroundColor("#FFFFFF")        //标题栏背景色
            .confirTextColor("#0EBB72")  //确认按钮文字颜色
            .confirmText("确定")                 //确认按钮文字
            .confirmTextSize(16)                    //确认按钮文字大小
            .cancelTextColor("#999999")  //取消按钮文字颜色
            .cancelText("取消")                 //取消按钮文字
            .cancelTextSize(16)                     //取消按钮文字大小
            .province("山东省")               //默认显示的省份
            .city("济南市")                    //默认显示省份下面的城市
            .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)    //显示省市县三级联动
            .showBackground(true)   //是否显示半透明背景
            .visibleItemsCount(7)      //显示item的数量
            .provinceCyclic(true)    //省份滚轮是否可以循环滚动
            .cityCyclic(true)      //城市滚轮是否可以循环滚动
            .districtCyclic(true) //区县滚轮是否循环滚动
            .drawShadows(true)      //滚轮显示模糊效果
            .setLineColor("#eeeeee")    //中间横线的颜色
            .setLineHeigh(1)             //中间横线的高度
            .setShowGAT(true) //显示港澳台数据
            .build()
        mPicker.setConfig(cityConfig)
    }
}
