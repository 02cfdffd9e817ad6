/*
 * Tests the institution centre menu for user 5's institution 3. Each time the centre is opened,
 * the test waits for InstitutionViewModel to finish loading. Before approval, the fee item is
 * refused with a toast. After the backend approves the institution and the centre is opened again,
 * the fee item opens its screen, and so do the other menu items.
 */
package com.pellatec.fba.ui.mine

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.jm.utillibrary.mvvm.bean.LoadState
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tapText
import com.pellatec.fba.model.InstitutionViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InstitutionalCenterActivityTest {
    /**
     * Waits for the institution load to succeed, because the menu decides from the loaded status.
     */
    private fun open(): InstitutionalCenterActivity {
        TestBackend.loginAs(5)
        val intent = Intent(RuntimeEnvironment.getApplication(), InstitutionalCenterActivity::class.java).putExtra("institutions_id", 3)
        val activity = Robolectric.buildActivity(InstitutionalCenterActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(activity)[InstitutionViewModel::class.java]
        TestBackend.waitUntil("the institution") { model.loadState.value is LoadState.Success }
        return activity
    }

    /**
     * Taps the item by its label and returns the intent of the screen it opened, checked against
     * the given class.
     */
    private fun tapItem(activity: InstitutionalCenterActivity, item: String, screen: Class<out Activity>): Intent {
        tapText(activity.window.decorView, item)
        return opened(activity, screen)
    }

    @Test
    fun theMenuOpensTheInstitutionsScreensAndTheFeeOnlyOnceApproved() {
        // Status 1 is the state in which the fee item is refused.
        val server = TestBackend.start("""{"users": [{"id": 5}], "mechanisms": [{"id": 3, "member_id": 5, "name": "泉城青训", "status": 1}]}""")
        var activity = open()
        tapText(activity.window.decorView, "申办测评会费")
        // A refused tap starts no screen at all.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("机构还未审核通过无法缴费", ShadowToast.getTextOfLatestToast())
        server.reviewInstitution(3, true, null)
        // A new centre is opened so that it loads the approved status; the first activity keeps
        // its old data.
        activity = open()
        tapItem(activity, "申办测评会费", ApplicationAssessmentFeeActivity::class.java)
        tapItem(activity, "机构信息", InstitutionalDetailsActivity::class.java)
        tapItem(activity, "申办综合测评", BidEvaluationListActivity::class.java)
        // These three screens receive the institution id, which they use to load their lists.
        mapOf("队员管理" to PersonnelManagementActivity::class.java, "考评员管理" to EvaluationOfficerManagementActivity::class.java,
            "我的比赛" to MyMatchActivity::class.java).forEach { (item, screen) ->
            assertEquals(3, tapItem(activity, item, screen).getIntExtra("institutions_id", 0))
        }
    }
}
