/*
 * Search entry screen that keeps past queries in shared preferences as one string joined by "#_#".
 * Submitting a non-empty query from the keyboard appends it to that history and opens
 * SearchResultActivity with the text in the "content" extra. On creation the stored history is
 * split back into chips in a float layout, and each chip opens the same result screen. The clear
 * button empties both the stored string and the chips.
 */
package com.pellatec.fba.ui.search

import android.content.Intent
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jm.utillibrary.mvvm.common.LogUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.pellatec.fba.R
import com.pellatec.fba.base.BaseActivity
import com.pellatec.fba.util.sp.SharedPreferencesConfigUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {
    override fun intiLayout(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        title_layout.setTitle("搜索")
        title_layout.addLeftImageButton(R.drawable.ic_baseline_arrow_back_24,R.id.qmui_topbar_item_left_back).setOnClickListener {
            finish()
        }

        // Only the keyboard's search action is handled and consumed; other actions return false so
        // their default handling still runs.
        search_view.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(search_view.text.toString().length>0){
                        val searchRecord = SharedPreferencesConfigUtils().getSearchRecord()
                        // The first record is stored without a separator, so "a" followed by "b"
                        // gives "a#_#b" rather than a leading "#_#".
                        if(searchRecord.isNullOrEmpty()){
                            SharedPreferencesConfigUtils().setSearchRecord(search_view.text.toString())
                        }else{
                            SharedPreferencesConfigUtils().setSearchRecord(searchRecord+"#_#"+search_view.text)

                        }
                        startActivity(
                            Intent(this@SearchActivity, SearchResultActivity::class.java).putExtra("content",search_view.text.toString())
                        )
                    }
                    return true
                }else{
                    return false
                }
            }

        })



        // The history is read only here, so queries saved by the listener above add no chips to
        // this screen.
        val searchRecord = SharedPreferencesConfigUtils().getSearchRecord()
        if(searchRecord.isNullOrEmpty()){
            empty_layout.visibility = View.VISIBLE
            data_layout.visibility = View.GONE
        }else{
            empty_layout.visibility = View.GONE
            data_layout.visibility = View.VISIBLE
            // Splitting "a#_#b" gives [a, b]; the loop below skips empty pieces so they never
            // become blank chips.
            var list:List<String> = searchRecord.split("#_#")
            LogUtil.e(list.toString())
            for(item in list){
                if(item.length>0){
                    addItemToFloatLayout(item)
                }
            }
        }

        clear_view.setOnClickListener {
            // An empty string reads back as empty, so the next search starts a new history through
            // the first-record branch.
            SharedPreferencesConfigUtils().setSearchRecord("")
            floatLayout.removeAllViews()
            empty_layout.visibility = View.VISIBLE
            data_layout.visibility = View.GONE
        }
    }

    private fun addItemToFloatLayout(content:String){
        val textView = TextView(this)
        // Converts 4dp to pixels for this screen's density, and the result is used as padding on
        // all four sides.
        val paddingHorAndVer = QMUIDisplayHelper.dp2px(this, 4)
        textView.setPadding(paddingHorAndVer, paddingHorAndVer, paddingHorAndVer, paddingHorAndVer)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        textView.setTextColor(ContextCompat.getColor(this,R.color.text_color_34))
        textView.text=content
        textView.setBackgroundResource(R.drawable.float_text_bg)
        textView.setOnClickListener {
            startActivity(
                Intent(this, SearchResultActivity::class.java).putExtra("content",content)
            )
        }
        floatLayout.addView(textView)
    }

    override fun initData() {
    }

    override fun widgetClick(v: View) {

    }
}
