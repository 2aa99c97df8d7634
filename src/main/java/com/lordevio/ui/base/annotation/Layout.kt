package com.lordevio.ui.base.annotation

import androidx.annotation.LayoutRes

/**
 * Layout that BaseFragment inflates for the annotated fragment.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Layout(@LayoutRes val layout: Int)
