/*
 * Fills in the donation form against a seeded backend and checks the fund and order rows it
 * writes, and the refusals that stop it from writing any. The config's fund_amounts string gives
 * the amount buttons, so open() waits for its three rows; each confirm then goes through the
 * backend and the chosen payment client, whose answer shows as a toast.
 */
package com.pellatec.fba.ui.fund

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.rowAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContributionActivityTest {
    /**
     * User 3 is the one open() logs in as; "20,50,100" yields the three amount rows.
     */
    private val server = TestBackend.start("""{"users": [{"id": 3}], "config": {"fund_amounts": "20,50,100"}}""")

    /** Opens the screen logged in (FundActivity lets only a logged-in user in) once the amounts are there. */
    private fun open(): ContributionActivity {
        TestBackend.loginAs(3)
        val a = Robolectric.buildActivity(ContributionActivity::class.java).setup().get()
        TestBackend.waitUntil("the amounts") { a.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 3 }
        return a
    }

    /**
     * Zeroes lastClick before each click, so taps made one right after another in a test all start
     * from the same value.
     */
    private fun tap(a: ContributionActivity, id: Int) {
        a.lastClick = 0
        a.findViewById<View>(id).performClick()
    }

    @Test
    fun theShownFirstAmountIsDonatedAndAlipayAnswersUnpaid() {
        val a = open()
        a.findViewById<EditText>(R.id.name_view).setText("李明")
        a.findViewById<EditText>(R.id.remark_view).setText("加油")
        tap(a, R.id.confirm_button)
        TestBackend.waitUntil("the cashier") { ShadowToast.getTextOfLatestToast() == "支付已取消" }
        // The single fund row holds the first amount as 20.00 and is_pay 0 because the payment was
        // cancelled; the order row points back to it through out_trade_no.
        val fund = server.table("funds").single()
        assertEquals(listOf("李明", "20.00", "加油", "0"), listOf("user_name", "money", "remark", "is_pay").map { fund[it].asString })
        val order = server.table("orders").single()
        assertEquals(listOf(fund["out_trade_no"].asString, "alipay", "0"), listOf("out_trade_no", "pay_type", "status").map { order[it].asString })
    }

    @Test
    fun aTappedAmountIsGivenAnonymouslyThroughWeChat() {
        val a = open()
        // Row 1 is the 50 button; switch_view then marks the gift anonymous, which shows as
        // is_anonymous 1.
        a.findViewById<RecyclerView>(R.id.recyclerView).rowAt(1).findViewById<View>(R.id.bt_view).performClick()
        a.findViewById<View>(R.id.switch_view).performClick()
        tap(a, R.id.wx_pay_layout)
        tap(a, R.id.confirm_button)
        TestBackend.waitUntil("WeChat, not installed here") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertEquals("wechatpay", server.table("orders").single()["pay_type"].asString)
        val fund = server.table("funds").single()
        assertEquals(listOf("50.00", "1"), listOf("money", "is_anonymous").map { fund[it].asString })
    }

    @Test
    fun aNamedDonationNeedsANameAndATypedAmountAWholeNumber() {
        val a = open()
        tap(a, R.id.confirm_button)
        TestBackend.waitUntil("the refusal") { ShadowToast.showedToast("请输入捐赠人姓名") }
        a.findViewById<EditText>(R.id.name_view).setText("李明")
        a.findViewById<EditText>(R.id.money_view).setText("99999999999")
        tap(a, R.id.confirm_button)
        // Checked at once, with no wait, so this refusal comes on the tap itself.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast())
        // Neither refusal may leave a fund row.
        assertTrue(server.table("funds").isEmpty())
    }
}
