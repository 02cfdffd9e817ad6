/*
 * Gathers a match offer from a form and sends it through ContractBallGameViewModel.addPK. Taps on
 * the date, fee and player-count rows open pickers that write the visible text. For fee and player
 * count they also set the numeric fields cost_type and people_number. The release button runs
 * release, which checks every field before submitting and closes the screen once the returned
 * LiveData delivers. The view model is lateinit, so initData has to run before any release tap.
 */
package com.pellatec.fba.ui.football.match

import android.graphics.Color
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.loper7.date_time_picker.StringUtils
import com.loper7.date_time_picker.dialog.CardDatePickerDialog
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.ContractBallGameViewModel
import com.pellatec.fba.widget.dialog.SelectPopup
import kotlinx.android.synthetic.main.activity_release_contract_ball_game.*
import java.util.Date

/**
 * 发布约球. Opened from AboutBallListActivity, which reloads its list when this screen finishes.
 */
class ReleaseContractBallGameActivity : BaseActivity() {
    private lateinit var contractBallGameViewModel: ContractBallGameViewModel

    /**
     * Fee ways in the server's order: cost_type is the position here plus one, 0 until picked.
     */
    private val costTypes = listOf("AA制", "发起方承担", "应战方承担", "败方承担")
    /**
     * Each label starts with the player count, which the picker parses back into people_number.
     */
    private val peopleNumbers = listOf("5人制", "7人制", "8人制", "11人制")
    private var cost_type = 0
    /**
     * Players per side, 0 until a choice is made, e.g. 7 for "7人制".
     */
    private var people_number = 0

    override fun intiLayout(): Int {
        return R.layout.activity_release_contract_ball_game
    }

    override fun initView() {
        title_layout.setTitle("发布约球")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24, R.id.qmui_topbar_item_left_back)
            .setOnClickListener { finish() }
        // The activity itself is the click listener; widgetClick below routes these four views by
        // id.
        time_layout.setOnClickListener(this)
        cost_type_layout.setOnClickListener(this)
        people_number_layout.setOnClickListener(this)
        release_bt.setOnClickListener(this)
    }

    override fun initData() {
        contractBallGameViewModel = ViewModelProvider(this).get(ContractBallGameViewModel::class.java)
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            R.id.time_layout -> {
                // Days from today on; sent as "yyyy-MM-dd".
                CardDatePickerDialog.builder(this)
                    .setTitle("请选择约球时间")
                    .showBackNow(false)
                    .setMinTime(Date().time)
                    .setThemeColor(Color.parseColor("#0EBB72"))
                    .showDateLabel(false)
                    .setOnChoose("选择") {
                        time_view.text = StringUtils.conversionTime(it, "yyyy-MM-dd")
                    }
                    .setOnCancel("关闭") {
                    }.build()
                    .show()
            }
            R.id.cost_type_layout -> {
                SelectPopup().show(this, cost_type_layout, costTypes)
                    .setOnItemClickListener(object : SelectPopup.OnItemClickListener {
                        override fun onItemClick(content: String) {
                            cost_type_view.text = content
                            // Example: picking "发起方承担" finds index 1, so cost_type becomes 2.
                            cost_type = costTypes.indexOf(content) + 1
                        }
                    })
            }
            R.id.people_number_layout -> {
                SelectPopup().show(this, people_number_layout, peopleNumbers)
                    .setOnItemClickListener(object : SelectPopup.OnItemClickListener {
                        override fun onItemClick(content: String) {
                            people_number_view.text = content
                            // Example: "11人制" loses its suffix and becomes 11.
                            people_number = content.removeSuffix("人制").toInt()
                        }
                    })
            }
            R.id.release_bt -> {
                release()
            }
        }
    }

    private fun release() {
        val title = title_view.text.toString()
        val time = time_view.text.toString()
        // Empty or non-numeric text becomes 0, which the check below treats as missing.
        val time_length = time_length_view.text.toString().toIntOrNull() ?: 0
        val address = address_view.text.toString()
        val team_name = team_name_view.text.toString()
        // One toast covers any missing field; the numeric fields count as missing while they are
        // still 0.
        if (title.isEmpty() || time.isEmpty() || cost_type == 0 || people_number == 0 || time_length == 0 || address.isEmpty() || team_name.isEmpty()) {
            toastShort("请填写完成")
            return
        }
        // finish runs when the returned LiveData emits, so the screen ends right after the success
        // toast.
        contractBallGameViewModel.addPK(this, title, time, cost_type, people_number, time_length, address, team_name)
            .observe(this) {
                toastShort("发布成功")
                finish()
            }
    }
}
