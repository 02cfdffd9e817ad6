/*
 * Drives the assessment-fee screen for user 5, who owns institution 3, with the fee configured as
 * 2000.00. Each test must call open first. open seeds the backend with the given payment fields,
 * stores it in server, logs in and starts the screen. The unpaid case then tries both payment
 * methods and checks the orders they left behind.
 */
package com.pellatec.fba.ui.mine

import android.widget.TextView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class ApplicationAssessmentFeeActivityTest {
    /**
     * Set only by open; reading it before open throws.
     */
    private lateinit var server: BackendServer

    private fun open(pay: String): ApplicationAssessmentFeeActivity {
        server = TestBackend.start("""{"users": [{"id": 5}], "config": {"mechanism_money": "2000.00"},
            "mechanisms": [{"id": 3, "member_id": 5, "name": "泉城青训", "status": 2, $pay}]}""")
        TestBackend.loginAs(5)
        return Robolectric.buildActivity(ApplicationAssessmentFeeActivity::class.java).setup().get()
    }

    @Test
    fun theFeeIsOrderedAndHandedToAlipayWhichAnswersUnpaid() {
        val activity = open(""""is_pay": 0""")
        val button = activity.findViewById<TextView>(R.id.pay_bt)
        // The button text combines the action and the configured fee, so waiting on it also waits
        // for the institution to load.
        TestBackend.waitUntil("the fee") { button.text == "去缴费/2000.00元" }
        assertEquals("缴费后即可承办测评", activity.findViewById<TextView>(R.id.tip_view).text)
        tap(button)
        TestBackend.waitUntil("the pay sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Paying without choosing a method goes through Alipay, as the first order's pay_type
        // shows.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pay_button))
        // Alipay answers with a cancel here, so the order stays at status 0.
        TestBackend.waitUntil("Alipay's answer") { ShadowToast.getTextOfLatestToast() == "支付已取消" }
        tap(button)
        TestBackend.waitUntil("the pay sheet") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // wx_layout selects WeChat Pay before the pay button is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.wx_layout))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pay_button))
        TestBackend.waitUntil("WeChat's answer") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // Each attempt left exactly one order, both with kind mechanism, money 2000.00 and status
        // 0.
        assertEquals(listOf("mechanism 2000.00 alipay 0", "mechanism 2000.00 wechatpay 0"), server.table("orders").map { o ->
            listOf("kind", "money", "pay_type", "status").joinToString(" ") { o.get(it).asString } })
    }

    @Test
    fun aPaidInstitutionIsOfferedRenewalUntilItsExpiry() {
        // With is_pay 1, the button offers renewal at the same fee and the tip shows expire_time.
        val activity = open(""""is_pay": 1, "expire_time": "2099-12-31"""")
        val button = activity.findViewById<TextView>(R.id.pay_bt)
        TestBackend.waitUntil("the fee") { button.text == "去续费/2000.00元" }
        assertEquals("到期时间：2099-12-31", activity.findViewById<TextView>(R.id.tip_view).text)
    }
}
