/*
 * The banner library asks onCreateHolder for a full-size, centre-cropped ImageView wrapped in
 * WelcomeImageAdapter's ImageHolder. It then calls onBindView with each BannerBean to load the
 * picture and set the tap action.
 */
package com.pellatec.fba.util

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.jm.utillibrary.util.GlideUtils
import com.pellatec.fba.bean.BannerBean
import com.pellatec.fba.ui.setting.WebActivity
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner adapter for the home carousel, on the model of WelcomeImageAdapter: each item's picture
 * comes from the server, and a tap opens its address in WebActivity.
 */
class BannerImageAdapter(
    var banners: List<BannerBean?>?,
    var context: Context
) : BannerAdapter<BannerBean?, WelcomeImageAdapter.ImageHolder>(banners) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): WelcomeImageAdapter.ImageHolder {
        // The parent is taken as non-null, and its context builds the view.
        val imageView = ImageView(parent!!.context)
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return WelcomeImageAdapter.ImageHolder(imageView)
    }

    override fun onBindView(holder: WelcomeImageAdapter.ImageHolder?, data: BannerBean?, position: Int, size: Int) {
        GlideUtils.loadImage(context, data?.image, holder!!.imageView)
        // The listener is set on each bind, so a reused holder opens the address of the item it
        // now shows.
        holder.imageView.setOnClickListener {
            // A null or empty url makes the tap do nothing; otherwise WebActivity gets it under
            // the "url" extra.
            if (!data?.url.isNullOrEmpty()) {
                context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", data?.url))
            }
        }
    }
}
