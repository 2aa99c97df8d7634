package com.lordevio.ui.base.annotation

import androidx.annotation.ColorRes

/**
 * Status bar colour of the annotated fragment.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Color(@ColorRes val color: Int)
