/*
 * Glide wrapper that loads any source Glide accepts into an ImageView, showing a placeholder while
 * loading and an error image on failure; Glide.with(this) ties the load to the view's host.
 */
package com.module.lemlin.image

import android.widget.ImageView
import com.bumptech.glide.Glide

fun ImageView.loadImage(src: Any, placeholder: Int, error: Int) {
    Glide.with(this).load(src).placeholder(placeholder).error(error).into(this)
}

/**
 * The extension compiles to the same JVM signature, so this form needs a different JVM name.
 */
@JvmName("loadImageInto")
fun loadImage(imageView: ImageView, src: Any, placeholder: Int, error: Int) = imageView.loadImage(src, placeholder, error)
