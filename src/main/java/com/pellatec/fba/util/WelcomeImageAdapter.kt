/*
 * Shows a fixed list of image resources as full-size pages in a banner. A tap on the last page
 * opens MainActivity and closes the current screen. The adapter creates one plain ImageView per
 * page, and each holder keeps that view.
 */
package com.pellatec.fba.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pellatec.fba.ui.MainActivity
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class WelcomeImageAdapter(
    var imageIds: List<Int>,
    var context: Context,
) :

    BannerAdapter<Int, WelcomeImageAdapter.ImageHolder>(imageIds) {

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        // The parent is required to be non-null here, because the new view takes its context from
        // it.
        val imageView = ImageView(parent!!.context)

        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        params.leftMargin = 0
        params.rightMargin = 0
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (Build.VERSION.SDK_INT >= 21) {
            // A corner radius of 0 keeps the images square-cornered, and it is only applied on API
            // 21 and above.
            BannerUtils.setBannerRound(imageView, 0f)
        }
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder?, data: Int?, position: Int, size: Int) {
        // Each data item is a drawable resource id, and Glide loads it into the page's ImageView.
        Glide.with(holder!!.itemView).load(data).into(holder.imageView)
        holder.imageView.setOnClickListener {
            // Only the last image reacts to taps, so the user reaches MainActivity by paging to
            // the end; context must be an Activity or the cast below throws.
            if (position == imageIds.size - 1) {
                context.startActivity(Intent(context, MainActivity::class.java))
                (context as Activity).finish()
            }
        }
    }

    class ImageHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            // The cast always succeeds for holders made by onCreateHolder, which passes a bare
            // ImageView.
            imageView = view as ImageView
        }
    }
}
