package com.pellatec.fba.widget.dialog.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.pellatec.fba.R

/**
 * The rows of a select popup: one line of text per item, in the order of data.
 */
open class TextSelectAdapter<T>(
    var data: List<T>,
    var context: Context,
    private val label: (T) -> String
) : BaseAdapter() {
    override fun getCount(): Int = data.size

    override fun getItem(position: Int): T = data[position]

    /**
     * Positions double as ids, so an id changes whenever data changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row and only resets its text.
        val view = convertView ?: View.inflate(context, R.layout.item_select, null)
        view.findViewById<TextView>(R.id.text_view).text = label(data[position])
        return view
    }
}
