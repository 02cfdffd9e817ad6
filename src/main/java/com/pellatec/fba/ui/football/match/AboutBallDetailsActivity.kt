/*
 * Shows one match-up invitation, identified by the pk_id extra, filling the title, team, both
 * players, time, format, cost and address from the view model's details call. The pk_status and
 * status of each response decide which of the confirm button, the cancel button and the phone line
 * are visible. Confirm calls applyPK and cancel calls cancelPK. Each then reloads the details,
 * except that cancel closes the screen when the last loaded pk_status was 1.
 */
package com.pellatec.fba.ui.football.match

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.model.ContractBallGameViewModel

class AboutBallDetailsActivity : BaseActivity() {
    private lateinit var contractBallGameViewModel: ContractBallGameViewModel

    /**
     * Stays 0 when the launching Intent has no pk_id extra, and that 0 is then sent to every view
     * model call.
     */
    private var pk_id = 0
    /**
     * Copy of pk_status from the most recent details response. It stays 0 until one arrives, so a
     * cancel before then reloads the details instead of finishing.
     */
    private var mPkStatus = 0

    override fun intiLayout(): Int {
        return R.layout.activity_about_ball_details
    }

    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.title_layout).setTitle("约球详情")
        findViewById<QMUITopBarLayout>(R.id.title_layout)
            .addLeftImageButton(
                R.drawable.ic_baseline_arrow_back_24,
                R.id.qmui_topbar_item_left_back
            ).setOnClickListener {
                finish()
            }

        pk_id = intent.getIntExtra("pk_id", 0)

        findViewById<QMUIRoundButton>(R.id.confirm_bt).setOnClickListener(this)
        findViewById<QMUIRoundButton>(R.id.cancel_bt).setOnClickListener(this)
    }

    override fun initData() {
        contractBallGameViewModel = ViewModelProvider(this).get(ContractBallGameViewModel::class.java)

        getInfo()
    }

    private fun getInfo() {
        // Runs again after each accept or cancel. Each call starts a new details request and
        // rebinds every field and button from the result.
        contractBallGameViewModel.details(this, pk_id).observe(this, { bean ->
            findViewById<TextView>(R.id.title_view).text = bean.title
            findViewById<TextView>(R.id.team_name_view).text = "球队名称：${bean.team_name}"
            findViewById<TextView>(R.id.name_view).text = bean.member_name
            GlideUtils.loadImage(
                this,
                bean.member_headimg,
                findViewById<QMUIRadiusImageView>(R.id.image_view)
            )

            // An empty rival name shows a placeholder label; the rival image call also passes the
            // empty-team drawable as a fallback.
            findViewById<TextView>(R.id.name_view_2).text =
                if (bean.rival_member_name.isEmpty()) "暂无" else bean.rival_member_name
            GlideUtils.loadImage(
                this,
                bean.rival_member_headimg,
                findViewById<QMUIRadiusImageView>(R.id.image_view_2),
                R.mipmap.ic_empty_team
            )
            findViewById<TextView>(R.id.time_view).text = "时间：${bean.time}"
            findViewById<TextView>(R.id.people_number_view).text = "人制：${bean.people_number}人制"

            findViewById<TextView>(R.id.cost_type_view).text = "费用：${bean.cost_type_name}"
            findViewById<TextView>(R.id.address_view).text = "地址：${bean.address}"

            mPkStatus = bean.pk_status

            // With the status equal to the success text, pk_status 1 or 2 hides confirm and shows
            // cancel and the phone line, while any other pk_status hides all three. Without that
            // status, every pk_status shows only confirm. Example: pk_status 3 with the success
            // status leaves no action button.
            when (bean.pk_status) {
                1 -> {
                    if (bean.status == "约战成功") {
                        findViewById<QMUIRoundButton>(R.id.confirm_bt).visibility = View.GONE
                        findViewById<QMUIRoundButton>(R.id.cancel_bt).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.phone_view).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.phone_view).text =
                            "对手电话：${bean.member_mobile}"
                    } else {
                        findViewById<QMUIRoundButton>(R.id.confirm_bt).visibility = View.VISIBLE
                        findViewById<QMUIRoundButton>(R.id.cancel_bt).visibility = View.GONE
                        findViewById<TextView>(R.id.phone_view).visibility = View.GONE
                    }

                }
                2 -> {
                    if (bean.status == "约战成功") {
                        findViewById<QMUIRoundButton>(R.id.confirm_bt).visibility = View.GONE
                        findViewById<QMUIRoundButton>(R.id.cancel_bt).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.phone_view).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.phone_view).text =
                            "对手电话：${bean.member_mobile}"
                    } else {
                        findViewById<QMUIRoundButton>(R.id.confirm_bt).visibility = View.VISIBLE
                        findViewById<QMUIRoundButton>(R.id.cancel_bt).visibility = View.GONE
                        findViewById<TextView>(R.id.phone_view).visibility = View.GONE
                    }
                }
                else -> {
                    if (bean.status == "约战成功") {
                        findViewById<QMUIRoundButton>(R.id.confirm_bt).visibility = View.GONE
                        findViewById<QMUIRoundButton>(R.id.cancel_bt).visibility = View.GONE
                        findViewById<TextView>(R.id.phone_view).visibility = View.GONE
                    } else {
                        findViewById<QMUIRoundButton>(R.id.confirm_bt).visibility = View.VISIBLE
                        findViewById<QMUIRoundButton>(R.id.cancel_bt).visibility = View.GONE
                        findViewById<TextView>(R.id.phone_view).visibility = View.GONE
                    }
                }
            }

        })
    }

    private fun applyPK() {
        // Reacts to each value the returned data emits by showing a toast and then reloading the
        // details, so the buttons match the new state.
        contractBallGameViewModel.applyPK(this, pk_id).observe(this, {
            toastShort("应战成功")
            getInfo()
        })
    }

    private fun cancelPK() {
        contractBallGameViewModel.cancelPK(this, pk_id).observe(this, {
            toastShort("取消成功")

            // The choice depends on the pk_status of the last loaded details: 1 closes the screen
            // and any other value reloads it. For example, pk_status 2 keeps the screen open and
            // redraws it.
            if (mPkStatus == 1) {
                finish()
            } else {
                getInfo()
            }
        })
    }

    override fun widgetClick(v: View?) {
        // Only the two buttons registered in initView are handled; any other id, or a null view,
        // does nothing.
        when (v?.id) {
            R.id.confirm_bt -> {
                applyPK()
            }
            R.id.cancel_bt -> {
                cancelPK()
            }
        }
    }
}
