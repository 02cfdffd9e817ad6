/*
 * Tests the institution details page for user 5's institution, first while it waits for review and
 * then after the backend rejects it. After the rejection, the test cycles the activity through
 * pause, stop, restart, start and resume. Once the page shows the rejection and its reason, the
 * resubmit button opens the institution form in edit mode.
 */
package com.pellatec.fba.ui.mine

import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tap
import com.pellatec.fba.TestUi.texts
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The h2000dp qualifier gives the page 2000dp of height.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class InstitutionalDetailsActivityTest {
    @Test
    fun theReviewStatusIsShownAndARejectedInstitutionCanBeResubmitted() {
        // The seed has only city and district regions; the mailing area is kept as a plain string.
        val server = TestBackend.start("""{"users": [{"id": 5}], "mechanism_types": [{"id": 2, "name": "青训俱乐部"}],
          "regions": [{"id": 370100, "name": "济南市", "pid": 370000}, {"id": 370102, "name": "历下区", "pid": 370100}],
          "mechanisms": [{"id": 3, "member_id": 5, "name": "泉城青训", "legal_person": "李强", "phone": "0531-66666666",
            "mail_area": "山东省,济南市,历下区", "mail_address": "泉城路1号", "type": 2, "city_id": 370100, "area_id": 370102,
            "status": 0}]}""")
        TestBackend.loginAs(5)
        val controller = Robolectric.buildActivity(InstitutionalDetailsActivity::class.java).setup()
        val activity = controller.get()
        val screen = activity.window.decorView
        TestBackend.waitUntil("the institution") { texts(screen).contains("泉城青训") }
        // The ownership is shown as the names of city_id and area_id joined by a comma. The
        // mailing area and address are joined with no separator.
        assertTrue(texts(screen).containsAll(listOf("等待审核", "李强", "0531-66666666", "济南市,历下区", "山东省,济南市,历下区泉城路1号", "青训俱乐部")))
        // The resubmit button is not shown while the institution waits for review.
        assertFalse(activity.findViewById<android.view.View>(R.id.create_view).isShown)
        server.reviewInstitution(3, false, "营业执照不清晰")
        // The page must pick up the rejection when it comes back to the foreground.
        controller.pause().stop().restart().start().resume()
        TestBackend.waitUntil("the review") { texts(screen).contains("未通过") }
        assertTrue(texts(screen).contains("营业执照不清晰"))
        tap(activity.findViewById(R.id.create_view))
        val intent = opened(activity, CreateInstitutionActivity::class.java)
        // The form is opened with is_create false, so it edits the existing institution.
        assertFalse(intent.getBooleanExtra("is_create", true))
    }
}
