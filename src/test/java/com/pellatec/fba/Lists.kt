package com.pellatec.fba

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout

/** The row a list shows at this position, made and bound by the list's own adapter. */
fun RecyclerView.rowAt(position: Int): View {
    val a = adapter!!
    val holder = a.createViewHolder(this, a.getItemViewType(position))
    a.bindViewHolder(holder, position)
    return holder.itemView
}

/** Pulls the list past an edge (QMUIPullLayout.PULL_EDGE_TOP or _BOTTOM) as a finger would, which fires that edge's action. */
fun QMUIPullLayout.pullEdge(edge: Int) {
    // laid out tall enough to hold the whole list, so the list is at both edges
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    val list = getChildAt(0)
    val touch = ViewCompat.TYPE_TOUCH
    onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, touch)
    onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, touch)
    onNestedScroll(list, 0, 0, 0, if (edge == QMUIPullLayout.PULL_EDGE_TOP) -3000 else 3000, touch, IntArray(2))
    onStopNestedScroll(list, touch)
}
