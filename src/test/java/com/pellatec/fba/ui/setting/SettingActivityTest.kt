/*
 * Runs SettingActivity under Robolectric against a TestBackend that starts with one user, id 3.
 * Each test goes through open(), which logs in as that user before the activity is built, then
 * taps a settings row by its visible label. Results are read from toasts, from the activities the
 * screen starts and from the server's tables, such as users[0] gaining headimg or cancelled. The
 * update test seeds a new version answer between taps, so its steps must run in order.
 */
package com.pellatec.fba.ui.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.pellatec.fba.TestBackend
import com.pellatec.fba.TestUi.opened
import com.pellatec.fba.TestUi.tapText
import com.pellatec.fba.ui.MainActivity
import com.pellatec.fba.util.UpdateApkUtils
import com.pellatec.fba.TestUi
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings screen: avatar, update check, cache, log out and cancelling the account. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit 4 makes a new instance for each test method, so this start runs once per test and
     * every test begins from the single user row given here.
     */
    private val server = TestBackend.start("""{"users": [{"id": 3, "mobile": "13600000000"}]}""")

    private fun open(): SettingActivity {
        // Logs in before the build, because setup() creates, starts and resumes the activity in
        // one go.
        TestBackend.loginAs(3)
        return Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    /**
     * Passes the whole decor view, so the label is looked for across the entire screen.
     */
    private fun tapItem(a: Activity, label: String) = tapText(a.window.decorView, label)

    @Test
    fun theAvatarIsPickedCroppedUploadedAndSaved() {
        // Storage and camera permissions are granted before the tap, so picking the picture runs
        // without a permission prompt in the way.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val a = open()
        tapItem(a, "修改头像")
        TestUi.givePicture(a, "face.jpg")
        // After a picture is given, the next activity started for a result must be the uCrop
        // screen; its output Uri extra is where the cropped file is expected.
        val crop = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(UCropActivity::class.java.name, crop.component?.className)
        val cropped = crop.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)!!
        // The bytes start with 0xFF, 0xD8, which Accounts.sniff reads as jpg, and their length of
        // 5 passes its length > 3 test.
        File(cropped.path!!).writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 7, 0xFF.toByte(), 0xD9.toByte()))
        // Answers the crop request as uCrop does on success, handing back the same output Uri.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OutputUri", cropped))
        // 修改成功 is also the text that the api/member/modifyheadimg handler in Accounts returns once
        // it has stored headimg on the user.
        TestBackend.waitUntil("the save") { ShadowToast.showedToast("修改成功") }
        assertTrue(server.table("users")[0]["headimg"].asString.isNotEmpty())
    }

    @Test
    fun theUpdateCheckDownloadsANewerVersionOrSaysItIsTheLatest() {
        UpdateApkUtils.initUpdateApk()   // as MainActivity sets it up at start
        val apk = byteArrayOf(0x50, 0x4B, 3, 4, 9)
        // The APK is stored as an upload first, and its URL goes into the version answer, so the
        // app downloads exactly these five bytes.
        val url = server.storeUpload("fba-99.apk", apk, "application/vnd.android.package-archive")
        server.seed("""{"version": {"android": {"is_new_version": "99.0.0", "title": "发现新版本 99.0.0", "content": "修复已知问题", "url": "$url"}}}""")
        val a = open()
        tapItem(a, "版本更新")
        TestBackend.waitUntil("the dialog") { TestUi.dialogShows("修复已知问题") }
        TestUi.tapText(TestUi.dialog(), "确定")
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        TestBackend.waitUntil("the installer") { shadowOf(app).peekNextStartedActivity()?.type == "application/vnd.android.package-archive" }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertArrayEquals(apk, File(install.data!!.path!!).readBytes())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("apk下载完毕"))
        server.seed("""{"version": {"android": {"is_new_version": "0.0.1", "title": "旧版"}}}""")
        tapItem(a, "版本更新")
        TestBackend.waitUntil("the answer") { ShadowToast.showedToast("已是最新版本") }
        // versions compare number by number, against the installed 1.0.0
        ShadowToast.reset()
        // 0.99.0 loses to 1.0.0 at the first number, 0 against 1, however large its second number
        // is.
        server.seed("""{"version": {"android": {"is_new_version": "0.99.0", "title": "旧版"}}}""")
        tapItem(a, "版本更新")
        TestBackend.waitUntil("the answer") { ShadowToast.showedToast("已是最新版本") }
        // 1.0.1-beta ties 1.0.0 on the first two numbers and wins on the third, 1 against 0, so
        // the dialog is offered despite the suffix.
        server.seed("""{"version": {"android": {"is_new_version": "1.0.1-beta", "title": "测试版", "content": "抢先体验"}}}""")
        tapItem(a, "版本更新")
        TestBackend.waitUntil("the dialog") { TestUi.dialogShows("抢先体验") }
    }

    @Test
    fun theCacheIsCleared() {
        val a = open()
        val junk = File(app.cacheDir, "junk.tmp").apply { writeText("x") }
        tapItem(a, "清除缓存")
        TestBackend.waitUntil("the toast") { ShadowToast.showedToast("清理成功") }
        assertFalse(junk.exists())
    }

    @Test
    fun loggingOutForgetsTheLogin() {
        val a = open()
        tapItem(a, "退出登录")
        // This is checked right after the tap with no wait, so the tap itself must clear the
        // stored token.
        assertTrue(SharedPreferencesUtils().token.isNullOrEmpty())
        opened(a, MainActivity::class.java)
        assertTrue(a.isFinishing)
    }

    @Test
    fun theAccountIsCancelledOnceConfirmed() {
        val a = open()
        tapItem(a, "注销账号")
        TestUi.tapText(TestUi.dialog(), "取消")
        // A user row that never had the cancelled field counts as 0.
        assertEquals(0, server.table("users")[0]["cancelled"]?.asInt ?: 0)
        tapItem(a, "注销账号")
        TestUi.tapText(TestUi.dialog(), "确定")
        TestBackend.waitUntil("the cancel") { a.isFinishing }
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast())
        // Accounts.cancelAccount sets cancelled to 1, removes every token of the user and answers
        // 注销成功, the toast checked above.
        assertEquals(1, server.table("users")[0]["cancelled"].asInt)
        assertTrue(SharedPreferencesUtils().token.isNullOrEmpty())
        opened(a, MainActivity::class.java)
    }
}
