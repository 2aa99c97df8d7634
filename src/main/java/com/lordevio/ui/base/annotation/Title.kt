package com.lordevio.ui.base.annotation

import androidx.annotation.StringRes

/**
 * Toolbar title of the annotated fragment.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Title(@StringRes val title: Int)
