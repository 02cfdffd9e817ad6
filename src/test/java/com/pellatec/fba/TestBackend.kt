package com.pellatec.fba

import android.os.Looper
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.pellatec.fba.util.sp.SharedPreferencesUtils
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendServer

/**
 * One backend stand-in for the whole test run; the settings point the app at it, and each test
 * loads its own data into it. The app starts through MainActivity, which sets up ToastUtils.
 */
object TestBackend {
    /**
     * Built on first use and then shared by every test in the run; port 0 lets the system pick a
     * free port, and both URLs are set here so they are in place before start or loginAs returns.
     */
    private val server: BackendServer by lazy {
        BackendServer.start(0, "{}").also {
            it.setQuiet(true)
            System.setProperty("fba.base_url", it.baseUrl())
            System.setProperty("fba.wechat_url", it.baseUrl())
        }
    }

    fun start(json: String): BackendServer {
        ToastUtils.init(RuntimeEnvironment.getApplication())
        // reset swaps in this test's data, so rows from an earlier test are never seen.
        return server.also { it.reset(json) }
    }

    /** Begins logged in as this user of the test's data, with the token a login would have stored. */
    fun loginAs(userId: Int) {
        SharedPreferencesUtils().token = server.tokenFor(userId)
    }

    /** Runs the main looper until the condition holds: the answers come back on other threads. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Posted main-looper work runs before each check, because answers from other threads
            // only reach the screen through it.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // The time is checked after the condition, so a condition met on the last pass still
            // succeeds; fail throws and ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
