/*
 * Checks that the PDF reader downloads the file at its url extra into the cache, then shows it in
 * a RemotePDFViewPager added to its parent layout.
 */
package com.pellatec.fba.ui.setting

import android.Manifest
import android.content.Intent
import android.widget.LinearLayout
import com.pellatec.fba.R
import com.pellatec.fba.TestBackend
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PDFReadActivityTest {
    @Test
    fun theRemotePdfIsDownloadedAndShown() {
        val server = TestBackend.start("{}")
        val pdf = "%PDF-1.4\n%%EOF\n".toByteArray()
        // A tiny PDF is stored so the server can hand the same bytes back at the returned URL.
        val url = server.storeUpload("rules.pdf", pdf, "application/pdf")
        val app = RuntimeEnvironment.getApplication()
        // The reader is given storage permissions before it writes its download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(app, PDFReadActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(PDFReadActivity::class.java, intent).setup().get()
        val parent = activity.findViewById<LinearLayout>(R.id.parent_layout)
        TestBackend.waitUntil("the pdf") { (0 until parent.childCount).any { parent.getChildAt(it) is RemotePDFViewPager } }
        // The cached copy is named after the uploaded file and must match the stored bytes
        // exactly.
        assertTrue(File(app.cacheDir, "rules.pdf").readBytes().contentEquals(pdf))
    }
}
