/*
 * Base class for screens. Subclasses supply a layout id and two setup hooks, and onCreate calls
 * them in a fixed order before registering the activity in a shared list. onDestroy removes the
 * activity again, so the list holds only created, undestroyed activities, which finishAll finishes
 * from a copy. Views hooked up through click() send taps to onClick, which drops taps closer than
 * a second to the last accepted one before forwarding them to widgetClick. Both toast helpers
 * reuse one Toast per activity.
 */
package com.pellatec.fba.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.qmuiteam.qmui.arch.QMUIFragmentActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import java.util.ArrayList
import java.util.LinkedList

abstract class BaseActivity : QMUIFragmentActivity(), View.OnClickListener, WidgetClickListener {

    companion object {
        /**
         * The list is static, so it spans every BaseActivity between its onCreate and its
         * onDestroy.
         */
        private val mActivities: LinkedList<BaseActivity> =
            LinkedList<BaseActivity>()

        //finish全部页面
        private fun finishAll() {
            // The copy is needed because each finish later triggers onDestroy, which removes
            // entries from mActivities; iterating the live list would then fail.
            val copy: ArrayList<BaseActivity>
            synchronized(
                mActivities
            ) {
                copy = ArrayList(
                    mActivities
                )
            }
            for (activity in copy) {
                activity.finish()
            }
            copy.clear()
        }
    }

    /**
     * This holds the time of the last accepted click in milliseconds; the starting value of 0 lets
     * the first click through.
     */
    var lastClick: Long = 0//时间参数
    var isSelect = true //是否选中
    /**
     * One Toast is reused, so a new message replaces the text on screen instead of queueing behind
     * the old one.
     */
    private var toase: Toast? = null
    private var isshowtitle: Boolean = true
    private var isshowstate: Boolean = true
    private var mAllowFullScreen: Boolean = true
    private var isSetStatusBar: Boolean = true

    /**
     * @param  showTitle: 是否显示标题栏，默认显示
     */
    fun setTitle(showTitle: Boolean) {
        this.isshowtitle = showTitle

    }

    fun setAllowFullScreen(allowFullScreen: Boolean) {
        mAllowFullScreen = allowFullScreen
    }

    /**
     * 获得内容视图
     */
    abstract fun intiLayout(): Int

    /**
     * 初始化
     */
    protected abstract fun initView()

    /**
     * 数据初始化
     */
    protected abstract fun initData()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * 放置主布局
         */
        setContentView(intiLayout())


        // Both hooks run after setContentView, with initView first, so either can look up views
        // from the layout.
        initView()
        initData()
        //添加到集合
        mActivities.add(this)

        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }


    override fun onDestroy() {
        mActivities.remove(this)
        super.onDestroy()
    }

    fun toastLong(msg: String? = null) {

        // The duration is fixed when the Toast is made: if toastLong runs first, later toastShort
        // calls still show for the long duration, and the reverse also holds.
        if (toase == null) {
            toase = Toast.makeText(this, "", Toast.LENGTH_LONG)
            toase?.setText(msg)
            toase?.show()
        } else {
            toase?.setText(msg)
            toase?.show()
        }

    }

    fun toastShort(msg: String) {

        if (toase == null) {
            toase = Toast.makeText(this, "", Toast.LENGTH_SHORT)
            toase?.setText(msg)
            toase?.show()
        } else {
            toase?.setText(msg)
            toase?.show()
        }

    }

    /**
     * 防止重复点击，时间间隔1000毫秒
     */
    private fun fastClick(): Boolean {
        // For example, with lastClick at 5000, a tap at 5800 (800 ≤ 1000) is dropped and leaves
        // lastClick unchanged, while a tap at 6001 is accepted.
        if (System.currentTimeMillis() - lastClick <= 1000L) {
            return false
        }
        lastClick = System.currentTimeMillis()
        return true
    }

    override fun onClick(v: View?) {
        if (fastClick()) {
            this.widgetClick(v)
        }
    }

    /**
     * Routes the view's clicks through onClick to widgetClick, as setOnClickListener(this) does.
     */
    protected fun View.click() {
        // this@BaseActivity is needed because, inside this extension, this refers to the View.
        setOnClickListener(this@BaseActivity)
    }


    //activity 跳转
    fun startActivity(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent()
        intent.setClass(this, clz)
        // When bundle is null the intent carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        this.startActivity(intent)
    }

    fun OnIntent(clz: Class<out Activity>) {
        startActivity(Intent(this, clz))
    }

    fun startActivityForResult(clz: Class<*>, bundle: Bundle?, resquestCode: Int) {
        val intent = Intent()
        intent.setClass(this, clz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        this.startActivityForResult(intent, resquestCode)
    }
}
