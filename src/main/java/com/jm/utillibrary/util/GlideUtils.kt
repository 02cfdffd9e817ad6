/*
 * Every call runs one Glide request tied to the given context's lifecycle and puts the result into
 * the ImageView; the overloads differ only in the options they apply.
 */
package com.jm.utillibrary.util

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Loads a picture (an address, a Uri or a resource) into an ImageView through Glide.
 */
object GlideUtils {
    fun loadImage(context: Context, model: Any?, imageView: ImageView) {
        Glide.with(context).load(model).into(imageView)
    }

    fun loadImage(context: Context, model: Any?, imageView: ImageView, @DrawableRes placeholder: Int) {
        // The same drawable shows while loading and on failure, so a broken or null model still
        // shows it.
        Glide.with(context).load(model).apply(RequestOptions().placeholder(placeholder).error(placeholder)).into(imageView)
    }

    fun loadResourceBlurImage(context: Context, @DrawableRes resId: Int, imageView: ImageView, radius: Int) {
        Glide.with(context).load(resId).apply(RequestOptions.bitmapTransform(BlurTransformation(radius))).into(imageView)
    }
}
