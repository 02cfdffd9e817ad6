package com.pellatec.fba.net

import com.jm.utillibrary.mvvm.common.ApiException
import com.jm.utillibrary.mvvm.common.ExceptionUtil
import com.jm.utillibrary.mvvm.common.ToastUtils
import com.pellatec.fba.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val server = TestBackend.start(
        """{"users": [{"id": 7, "mobile": "13700000000", "password": "654321", "username": "13700000000"}]}"""
    )

    @Test
    fun codeZeroGivesTheDataAndOtherCodesRaiseTheServerMessage() = runBlocking {
        val token = Repository.loginMobile(null, mapOf("username" to "13700000000", "password" to "654321")).token
        assertEquals(7, server.userIdForToken(token))

        val failure = try {
            Repository.loginMobile(null, mapOf("username" to "13700000000", "password" to "wrong"))
            null
        } catch (e: ApiException) {
            e
        }
        assertTrue(failure!!.errorCode != 0)
        ToastUtils.init(RuntimeEnvironment.getApplication())
        ExceptionUtil.catchException(failure)
        assertEquals(failure.msg, ShadowToast.getTextOfLatestToast())
        // A nonempty message keeps the toast assertion above from passing on two empty texts.
        assertTrue(failure.msg.isNotEmpty())
    }
}
