package com.lordevio.ui.base.annotation

/**
 * Options menu of the annotated fragment.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class MenuRes(@androidx.annotation.MenuRes val menu: Int)
