/*
 * Builds the "mine" profile panel inside the hosting MainActivity and fetches its data through
 * activity-scoped view models. The constructor inflates the layout, wires every entry's click
 * handler, and requests the shop config; the user detail is loaded at construction and again each
 * time the panel becomes visible while logged in. getUser writes the real-name flag, VIP flag and
 * prices into shared preferences, and the entry handlers later read the real-name flag back from
 * there. openVip, pay and getInstitutionSet each start a request and act in the observer once the
 * LiveData emits, so navigation and payment follow network responses rather than taps directly.
 */
package com.pellatec.fba.ui.home

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.util.GlideUtils
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUIFloatLayout
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.pellatec.fba.R
import com.pellatec.fba.bean.ConfigBean
import com.pellatec.fba.bean.InstitutionSetInfoBean
import com.pellatec.fba.bean.TradeNoBean
import com.pellatec.fba.model.HomeViewModel
import com.pellatec.fba.model.InstitutionViewModel
import com.pellatec.fba.model.PayViewModel
import com.pellatec.fba.model.UserViewModel
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.ui.login.LoginByCodeActivity
import com.pellatec.fba.ui.login.PhoneLoginActivity
import com.pellatec.fba.ui.mine.CoachCenterActivity
import com.pellatec.fba.ui.mine.CreateInstitutionActivity
import com.pellatec.fba.ui.mine.ExaminerCenterActivity
import com.pellatec.fba.ui.mine.InstitutionalCenterActivity
import com.pellatec.fba.ui.mine.JudgeCenterActivity
import com.pellatec.fba.ui.mine.MyCertificatesActivity
import com.pellatec.fba.ui.mine.MyCollectionActivity
import com.pellatec.fba.ui.mine.MyCovenantBallActivity
import com.pellatec.fba.ui.mine.MyEvaluationActivity
import com.pellatec.fba.ui.mine.MyMatchActivity
import com.pellatec.fba.ui.mine.PlayerCenterActivity
import com.pellatec.fba.ui.mine.RealNameAuthenticationActivity
import com.pellatec.fba.ui.setting.SettingActivity
import com.pellatec.fba.ui.setting.WebActivity
import com.pellatec.fba.util.LoginUtils
import com.pellatec.fba.util.PayUtils
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.pellatec.fba.widget.OpenVipPopup

class MineController : QMUIWindowInsetLayout {

    /**
     * Assigned only in getUser, so openVip needs getUser to have run first; in the shown code both
     * are reached only when LoginUtils reports a login.
     */
    private lateinit var userViewModel: UserViewModel
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var payViewModel: PayViewModel
    /**
     * The prices last stored in preferences until the user detail response arrives in getUser.
     */
    private var upgradeMoney: String = SharedPreferencesUtils().upgrade_money
    private var dayUpgradeMoney: String = SharedPreferencesUtils().day_upgrade_money
    private lateinit var institutionViewModel: InstitutionViewModel

    /**
     * Inflating with this as root attaches the layout's views to the controller, so it must come
     * before initView, whose findViewById calls would otherwise find nothing.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.mine_layout, this)
        initView()
        astrict()
    }

    /**
     * Handlers check login and the stored real-name flag at tap time, so a login made after
     * construction takes effect without rewiring.
     */
    private fun initView() {
        // Reflects login state at construction; onVisibilityChanged sets it again.
        if (!LoginUtils.isLogin()) {
            findViewById<LinearLayout>(R.id.login_layout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.login_layout).visibility = View.GONE
        }

        findViewById<QMUIRoundButton>(R.id.login_view).setOnClickListener {
            context.startActivity(Intent(context, PhoneLoginActivity::class.java))
        }

        findViewById<ImageView>(R.id.set_view).setOnClickListener {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tab_1_layout).setOnClickListener {
            if (!LoginUtils.isLogin()) {
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
                return@setOnClickListener
            }

            // The flag is the is_real value getUser last stored; 0 sends the user to real-name
            // authentication instead of the requested center.
            if (SharedPreferencesUtils().is_real() == 0) {
                context.startActivity(Intent(context, RealNameAuthenticationActivity::class.java))
                return@setOnClickListener
            }
            context.startActivity(Intent(context, CoachCenterActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tab_2_layout).setOnClickListener {
            if (SharedPreferencesUtils().is_real() == 0) {
                context.startActivity(Intent(context, RealNameAuthenticationActivity::class.java))
                return@setOnClickListener
            }
            context.startActivity(Intent(context, JudgeCenterActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tab_3_layout).setOnClickListener {
            if (SharedPreferencesUtils().is_real() == 0) {
                context.startActivity(Intent(context, RealNameAuthenticationActivity::class.java))
                return@setOnClickListener
            }
            context.startActivity(Intent(context, PlayerCenterActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tab_4_layout).setOnClickListener {
            if (SharedPreferencesUtils().is_real() == 0) {
                context.startActivity(Intent(context, RealNameAuthenticationActivity::class.java))
                return@setOnClickListener
            }
            context.startActivity(Intent(context, ExaminerCenterActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tab_5_layout).setOnClickListener {
            if (!LoginUtils.isLogin()) {
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
                return@setOnClickListener
            }

            // Passing 1 makes the observer open the institutional center once the institution
            // state arrives.
            getInstitutionSet(1)
        }

        findViewById<LinearLayout>(R.id.tab_6_layout).setOnClickListener {
            context.startActivity(Intent(context, MyEvaluationActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tab_8_layout).setOnClickListener {
            if (!LoginUtils.isLogin()) {
                context.startActivity(Intent(context, PhoneLoginActivity::class.java))
                return@setOnClickListener
            }

            if (SharedPreferencesUtils().is_real() == 0) {
                context.startActivity(Intent(context, RealNameAuthenticationActivity::class.java))
                return@setOnClickListener
            }
            context.startActivity(Intent(context, MyCertificatesActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tab_9_layout).setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    WebActivity::class.java
                ).putExtra("url", "https://admin.portal.example//shop")
            )
        }

        findViewById<LinearLayout>(R.id.tab_10_layout).setOnClickListener {
            context.startActivity(Intent(context, MyCovenantBallActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.tab_11_layout).setOnClickListener {
            context.startActivity(Intent(context, MyCollectionActivity::class.java))
        }

        // Taps while logged out do nothing here, unlike the other entries, which open the login
        // screen.
        findViewById<QMUIRoundButton>(R.id.open_view).setOnClickListener {
            if (!LoginUtils.isLogin()) return@setOnClickListener

            openVip()
        }

        if (LoginUtils.isLogin()) {
            getUser()
        }
    }

    /**
     * Opens a screen chosen by to once the institution state loads: 1 opens the institutional
     * center and 2 opens my matches, both with the institution id as an extra. When is_create is
     * 1, any other value of to does nothing. When is_create is not 1, a dialog offers to open
     * institution creation instead.
     */
    fun getInstitutionSet(to: Int) {
        // Casting context to MainActivity scopes the view model to the activity, so the panel
        // shares one instance with the activity's other users; a different host would throw
        // ClassCastException.
        institutionViewModel =
            ViewModelProvider(context as MainActivity).get(InstitutionViewModel::class.java)
        val isSet = institutionViewModel.getIsSet(context)
        // Each call adds a new observer with the activity as lifecycle owner, so the callback runs
        // on emissions while the activity is started.
        isSet.observe(context as MainActivity,  { bean: InstitutionSetInfoBean ->
            if (bean.is_create == 1) {
                if (to == 1) {
                    context.startActivity(
                        Intent(
                            context,
                            InstitutionalCenterActivity::class.java
                        ).putExtra(
                            "institutions_id",
                            bean.id
                        )
                    )
                } else if (to == 2) {
                    context.startActivity(
                        Intent(
                            context,
                            MyMatchActivity::class.java
                        ).putExtra(
                            "institutions_id",
                            bean.id
                        )
                    )
                }
            } else {
                QMUIDialog.MessageDialogBuilder(context)
                    .setMessage("请进行机构认证")
                    .setSkinManager(QMUISkinManager.defaultInstance(context))
                    .addAction("取消") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .addAction(0, "确定", 0) { dialog, _ ->
                        dialog.dismiss()
                        context.startActivity(Intent(context, CreateInstitutionActivity::class.java))
                    }
                    .create(R.style.QMUI_Dialog).show()
            }

        })
    }

    private fun openVip() {
        // The popup reads upgradeMoney and dayUpgradeMoney, which getUser's observer refreshes;
        // a tap before that response arrives shows the prices stored last.
        val data = userViewModel.upgrade(context!!)
        // The popup is built only after the upgrade request returns a trade number, which onOpen
        // passes on to pay with the chosen method.
        data.observe(context as MainActivity, { it: TradeNoBean ->
            var popup =
                OpenVipPopup(context!!, findViewById(R.id.open_view), upgradeMoney, dayUpgradeMoney)
            popup.setOnClickListener(object : OpenVipPopup.OnClickListener {
                override fun onOpen(selectAliPay: Boolean) {
                    pay(selectAliPay, it.out_trade_no)
                }
            })
            popup.show()
        })
    }

    /**
     * The selectAliPay flag is read twice: once to request the order and again in the observer to
     * pick the matching payload, ali for Alipay and wx for WeChat.
     */
    fun pay(selectAliPay: Boolean, out_trade_no: String) {
        payViewModel = ViewModelProvider(context as MainActivity).get(PayViewModel::class.java)
        var data = payViewModel.pay(context, selectAliPay, out_trade_no)
        data.observe(context as MainActivity, {
            if (selectAliPay) {
                PayUtils.payByAliPay(context!!, it.ali)
            } else {
                PayUtils.payByWeChat(context!!, it.wx)
            }
        })
    }

    /**
     * Fetches the app config once at construction; the shop entry's visibility is not refreshed
     * afterwards.
     */
    private fun astrict() {
        homeViewModel = ViewModelProvider(context as MainActivity).get(HomeViewModel::class.java)
        val data = homeViewModel.astrict(context!!)
        // The shop entry is shown only when the config enables it
        data.observe(context as MainActivity, { it: ConfigBean ->
            if (it.shop == 1) {
                findViewById<LinearLayout>(R.id.tab_9_layout).visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the entry's space in the layout, whereas GONE would let
                // neighbouring entries shift.
                findViewById<LinearLayout>(R.id.tab_9_layout).visibility = View.INVISIBLE
            }
        })
    }

    /**
     * Re-run on each visible change while logged in, so it must be repeatable: the view model is
     * looked up again, and the observer replaces rather than appends UI state.
     */
    private fun getUser() {
        userViewModel = ViewModelProvider(context as MainActivity).get(UserViewModel::class.java)
        val data = userViewModel.detail(context!!)
        data.observe(context as MainActivity, {
            // Persisting these lets other handlers and the next construction read them without
            // waiting for this request.
            SharedPreferencesUtils().set_real(it.is_real)
            SharedPreferencesUtils().setUpgrade_money(it.upgrade_money)
            SharedPreferencesUtils().setDay_upgrade_money(it.day_upgrade_money)

            GlideUtils.loadImage(context!!, it.a_headimg, findViewById(R.id.photo_view), R.mipmap.ic_empty_head)

            findViewById<TextView>(R.id.user_name_view).text = it.nickname
            upgradeMoney = it.upgrade_money
            dayUpgradeMoney = it.day_upgrade_money

            if (it.is_member == 0) {
                findViewById<ImageView>(R.id.vip_view).visibility = View.INVISIBLE
                SharedPreferencesUtils().set_vip(false)
            } else {
                findViewById<ImageView>(R.id.vip_view).visibility = View.VISIBLE
                SharedPreferencesUtils().set_vip(true)
            }

            // Clearing first keeps repeated getUser calls from stacking duplicate identity tags.
            findViewById<QMUIFloatLayout>(R.id.floatLayout).removeAllViews()
            for (str in it.identity_name) {
                addTypeView(str, findViewById(R.id.floatLayout))
            }

            // Only 2 selects the female labels; 1 and every other value, including unknown ones,
            // show the male labels.
            when (it.sex) {
                1 -> {
                    findViewById<TextView>(R.id.sex_tag_view).text = "♂"
                    findViewById<TextView>(R.id.sex_view).text = "男"
                }
                2 -> {
                    findViewById<TextView>(R.id.sex_tag_view).text = "♀"
                    findViewById<TextView>(R.id.sex_view).text = "女"
                }
                else -> {
                    findViewById<TextView>(R.id.sex_tag_view).text = "♂"
                    findViewById<TextView>(R.id.sex_view).text = "男"
                }
            }

            // Members see the validity date, non-members a prompt to join; either way the
            // open_view handler still routes to openVip.
            if (it.is_member == 0) {
                findViewById<TextView>(R.id.vip_describe_view).text = "团体、个人注册会员享权益"
                findViewById<QMUIRoundButton>(R.id.open_view).text = "立即开通"
                // Only the non-member branch sets isClickable explicitly; the member branch leaves
                // the button's clickable state as it was.
                findViewById<QMUIRoundButton>(R.id.open_view).isClickable = true

            } else {
                findViewById<TextView>(R.id.vip_describe_view).text = "有效期至：" + it.validity
                findViewById<QMUIRoundButton>(R.id.open_view).text = "查看详情"
            }
        })
    }

    /**
     * Creates one styled label per identity name, with 4dp horizontal and 2dp vertical padding
     * converted to pixels for the screen density, so at density 3 that is 12px and 6px. Text is
     * 10sp white on the label background.
     */
    private fun addTypeView(content: String, floatLayout: QMUIFloatLayout) {
        val tv = TextView(context)
        val padding = QMUIDisplayHelper.dp2px(context, 4)
        val verticalPadding = QMUIDisplayHelper.dp2px(context, 2)
        tv.setPadding(padding, verticalPadding, padding, verticalPadding)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        tv.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        tv.setText(content)
        tv.setBackgroundResource(R.drawable.label_text_bg)
        floatLayout.addView(tv)
    }

    /**
     * Unlike the in-panel login prompts, which open PhoneLoginActivity, this opens
     * LoginByCodeActivity, and it does nothing when already logged in.
     */
    fun checkLogin() {
        if (!LoginUtils.isLogin()) {
            context.startActivity(Intent(context, LoginByCodeActivity::class.java))
        }
    }

    /**
     * Android calls this when this view or an ancestor changes visibility, so switching to this
     * tab refreshes the profile. It only hides the login prompt and never shows it again.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == View.VISIBLE && LoginUtils.isLogin()) {
            findViewById<LinearLayout>(R.id.login_layout).visibility = View.GONE
            getUser()
        }

        // super is called after the refresh; the refresh does not depend on anything super does.
        super.onVisibilityChanged(changedView, visibility)
    }
}
