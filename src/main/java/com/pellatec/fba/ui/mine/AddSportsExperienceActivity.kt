/*
 * Collects one sports-experience record from a form and returns it to the calling screen as an
 * activity result. initView sets up the back button and the city picker, and registers the
 * clickable views. widgetClick then dispatches by view id to two date dialogs, the region picker
 * and the submit step. The date and place fields are filled only by those pickers, so submit
 * treats their placeholder texts as "not chosen yet". On submit the fields become one map appended
 * to data, which goes back in a bundle under "result" inside the intent extra "data", with
 * RESULT_OK.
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
import kotlinx.android.synthetic.main.activity_add_sports_experience.*
import java.io.Serializable
import java.util.Date

class AddSportsExperienceActivity : BaseActivity() {
    /**
     * Created in initCityPicker, which initView calls before any click listener is registered, so
     * a place_layout tap always finds it initialized.
     */
    private lateinit var mPicker: CityPickerView
    /**
     * Records gathered by this screen; on submit the whole list is returned, not only the newest
     * entry.
     */
    private val data = mutableListOf<Map<String, Any>>()
    override fun intiLayout(): Int {
        return R.layout.activity_add_sports_experience
    }



    override fun initData() {

    }
    override fun initView() {
        title_layout.setTitle("运动经历")
        // Leaving by the back arrow calls finish without setResult, so the caller receives no
        // data.
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()

        }
        initCityPicker()
        place_layout.setOnClickListener(this)
        start_time_layout.setOnClickListener(this)
        end_time_layout.setOnClickListener(this)

        next_bt.setOnClickListener(this)
        add_view.setOnClickListener(this)
    }
    override fun widgetClick(v: View?) {
        // The views registered in initView arrive here and are told apart by id; a null view
        // matches no branch.
        when (v?.id) {
            R.id.start_time_layout->{

                // Date-only picker (year, month, day) ranging from epoch 0 up to the current
                // moment, so no future date can be picked. The chosen millisecond value is written
                // as yyyy-MM-dd into start_time_view, replacing the placeholder that submit checks
                // for.
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择开始时间")
                    .setDisplayType(
                        arrayListOf(
                            DateTimeConfig.YEAR,
                            DateTimeConfig.MONTH,
                            DateTimeConfig.DAY

                        ))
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
                        start_time_view.setText(StringUtils.conversionTime(it, "yyyy-MM-dd").toString())
                    }
                    .setOnCancel(        "关闭") {
                    }
                    .build()
                    .show()
            }
            // Same range and format as the start picker, writing into end_time_view.
            R.id.end_time_layout->{
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择结束时间")
                    .setDisplayType(
                        arrayListOf(
                            DateTimeConfig.YEAR,
                            DateTimeConfig.MONTH,
                            DateTimeConfig.DAY

                        ))
                    .setBackGroundModel(0)
                    .showBackNow(false)
                    .setDefaultTime(0L)
                    .setMaxTime(Date().time)
                    .setMinTime(0L)
                    .setWrapSelectorWheel(false)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .showFocusDateInfo(true)
                    .setOnChoose("选择") {
                        end_time_view.setText(StringUtils.conversionTime(it, "yyyy-MM-dd").toString())
                    }
                    .setOnCancel("关闭") {
                    }
                    .build()
                    .show()
            }
            R.id.place_layout->{
                // The listener is set on every tap, just before the picker is shown. A selection
                // writes province, city and district names joined with no separator, e.g. the
                // default 山东省 and 济南市 followed by the chosen district.
                mPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                    override fun onSelected(
                        province: ProvinceBean?,
                        city: CityBean?,
                        district: DistrictBean?
                    ) {
                        place_view.text = "${province?.name}${city?.name}${district?.name}"
                    }

                    // Cancelling leaves place_view unchanged, so if no place was picked before,
                    // its placeholder stays and submit is still refused.
                    override fun onCancel() {}

                })
                //显示
                mPicker.showCityPicker()

            }
            R.id.add_view->{
            }
            R.id.next_bt->{
                val name = name_view.text.toString()
                val start_time = start_time_view.text.toString()
                val end_time = end_time_view.text.toString()
                val place = place_view.text.toString()
                val address = address_view.text.toString()
                val level = level_view.text.toString()
                val reference = reference_view.text.toString()
                val reference_mobile = reference_mobile_view.text.toString()
                // Keys of the submitted record, one per form field.
                val entity = mapOf(
                    "train_name" to name,
                    "start_time" to start_time,
                    "end_time" to end_time,
                    "area" to place,
                    "address" to address,
                    "level" to level,
                    "reference" to reference,
                    "reference_mobile" to reference_mobile

                )
                // The free-text fields must be non-empty. The date and place fields must differ
                // from the placeholder texts that the form starts with and is reset to after a
                // submit; only a picker replaces those texts.
                if (name.isNotEmpty()&&address.isNotEmpty()&&level.isNotEmpty()&&reference.isNotEmpty()&&start_time!="选择开始时间"&&end_time!="选择结束时间"&&place!="请选择您的培训地点"&&reference_mobile.isNotEmpty()) {
                    data.add(entity)
                    // Resets the inputs to empty or to their placeholders before the result is
                    // built.
                    name_view.text.clear()
                    start_time_view.setText("选择开始时间")
                    end_time_view.setText("选择结束时间")
                    place_view.setText("请选择您的培训地点")
                    address_view.text.clear()
                    reference_view.text.clear()
                    reference_mobile_view.text.clear()
                    val intent = Intent()
                    val bundle = Bundle()
                    // The caller reads the list back from this bundle under "result", and the
                    // bundle from the intent extra "data".
                    bundle.putSerializable("result", data as Serializable)
                    intent.putExtra("data", bundle)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }else{
                    // With any field missing, only a short toast is shown, and the form and screen
                    // stay as they are.
                    toastShort("请填写完成")
                }


            }

        }
    }

    private fun initCityPicker() {
        mPicker = CityPickerView()
        mPicker.init(this)
        // Three-level wheel (province, city, district) that opens on 山东省 / 济南市, with seven visible
        // rows and every wheel cyclic.
        val cityConfig =
            CityConfig.Builder()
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
        // The config is applied once here, before any showCityPicker call from widgetClick.
        mPicker.setConfig(cityConfig)
    }
}
