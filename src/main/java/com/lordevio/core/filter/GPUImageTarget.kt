package com.lordevio.core.filter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import jp.co.cyberagent.android.gpuimage.GPUImageView

/**
 * A Glide target that hands the loaded picture to a GPUImageView, which draws it through its
 * filter.
 */
class GPUImageTarget(view: GPUImageView) : CustomViewTarget<GPUImageView, Bitmap>(view) {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setImage(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) = Unit

    override fun onResourceCleared(placeholder: Drawable?) = Unit
}
