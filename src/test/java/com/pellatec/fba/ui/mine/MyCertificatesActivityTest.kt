/*
 * Checks that the certificates screen lists only the logged-in member's certificates with their
 * level, date and number, and that tapping one opens the PDF reader on the certificate's pdf_url.
 */
package com.pellatec.fba.ui.mine

import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tapText
import com.pellatec.fba.TestUi.texts
import com.pellatec.fba.ui.setting.PDFReadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyCertificatesActivityTest {
    @Test
    fun myCertificatesAreListedAndOneOpensItsPdf() {
        val server = TestBackend.start("{}")
        // The PDF is uploaded first because its URL has to be written into the certificate row
        // that reset() installs next.
        val pdf = server.storeUpload("cert.pdf", "%PDF-1.4\n%%EOF\n".toByteArray(), "application/pdf")
        server.reset("""{"users": [{"id": 5}, {"id": 6}], "certificates": [{"member_id": 5, "title": "足球技能等级证书",
            "level_name": "一级", "get_time": "2099-01-10", "certificate": "PJ0001", "pdf_url": "$pdf"},
            {"member_id": 6, "title": "别人的证书"}]}""")
        // Member 5 owns the first certificate; member 6's certificate must not be listed.
        TestBackend.loginAs(5)
        val activity = Robolectric.buildActivity(MyCertificatesActivity::class.java).setup().get()
        val screen = activity.window.decorView
        TestBackend.waitUntil("the certificates") { texts(screen).contains("足球技能等级证书") }
        assertTrue(texts(screen).containsAll(listOf("等级：一级", "获得时间：2099-01-10", "证书编号:PJ0001")))
        assertTrue("别人的证书" !in texts(screen))
        tapText(screen, "足球技能等级证书")
        // opened() returns the intent started for PDFReadActivity; its url extra must equal the
        // stored upload's URL.
        val intent = opened(activity, PDFReadActivity::class.java)
        assertEquals(pdf, intent.getStringExtra("url"))
    }
}
