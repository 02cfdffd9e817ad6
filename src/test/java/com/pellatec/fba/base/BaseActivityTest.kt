/*
 * Checks two behaviours of BaseActivity through a small subclass that counts the clicks reaching
 * widgetClick. The first is the one-second guard in onClick that drops a repeated click. The
 * second is the removal of a destroyed activity from the static mActivities list.
 */
package com.pellatec.fba.base

import android.view.View
import com.pellatec.fba.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class ClickCountingActivity : BaseActivity() {
    var clicks = 0
    override fun intiLayout() = R.layout.layout_empty
    override fun initView() {}
    override fun initData() {}
    /**
     * Counts only the clicks that BaseActivity's onClick passes on, so clicks shows what the guard
     * let through.
     */
    override fun widgetClick(v: View?) {
        clicks++
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {
    @Test
    fun aSecondClickWithinASecondIsDropped() {
        val activity = Robolectric.buildActivity(ClickCountingActivity::class.java).setup().get()
        val view = View(activity)
        activity.onClick(view)
        activity.onClick(view)
        assertEquals(1, activity.clicks)
        // Moving lastClick back by 1001 ms makes the next click count as more than a second after
        // the last one, with no sleeping.
        activity.lastClick -= 1001
        activity.onClick(view)
        assertEquals(2, activity.clicks)
    }

    @Test
    fun aClosedScreenIsLetGo() {
        val controller = Robolectric.buildActivity(ClickCountingActivity::class.java).setup()
        // mActivities is read by reflection as a static field and fetched only once, so the check
        // after destroy sees the removal only if BaseActivity edits this same list.
        val open = BaseActivity::class.java.getDeclaredField("mActivities").apply { isAccessible = true }.get(null) as List<*>
        assertTrue(open.contains(controller.get()))
        controller.pause().stop().destroy()
        assertFalse(open.contains(controller.get()))
    }
}
