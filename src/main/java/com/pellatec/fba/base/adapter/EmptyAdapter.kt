package com.pellatec.fba.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pellatec.fba.R

/**
 * Wraps another adapter and shows one placeholder row from layout_empty while the wrapped adapter
 * has no items.
 */
class EmptyAdapter(
    var mAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
    var mContext: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var EMPTY_VIEW = 0
    private val NOT_EMPTY_VIEW =1

    class EmptyViewHolder(itemView: View?) :
        RecyclerView.ViewHolder(itemView!!)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        /**
         * Type 0 always means the placeholder; any other type is the wrapped adapter's own, moved
         * up by NOT_EMPTY_VIEW.
         */
        if (viewType == EMPTY_VIEW) {
            return EmptyViewHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_empty, parent, false)
            )
        }
        return mAdapter.onCreateViewHolder(parent, viewType - NOT_EMPTY_VIEW)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder has no data, so binding is skipped.
        if (holder is EmptyViewHolder) {
            return
        }
        mAdapter.onBindViewHolder(holder, position)
    }

    /**
     * With zero wrapped items this reports 1, so the placeholder row is the only position.
     */
    override fun getItemCount(): Int {
        if (mAdapter.itemCount > 0) {
            return mAdapter.itemCount
        }

        return 1 //显示为空的View
    }

    /**
     * A wrapped row's type is the wrapped adapter's own moved up by NOT_EMPTY_VIEW, so that it
     * never meets the placeholder's 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (mAdapter.itemCount > 0) {
            return NOT_EMPTY_VIEW + mAdapter.getItemViewType(position)
        } else {
            return EMPTY_VIEW
        }
    }

    /**
     * Changes in the wrapped adapter are not observed here; call this after its data changes.
     */
    fun notifyAdapter(){
        notifyDataSetChanged()
    }
}
