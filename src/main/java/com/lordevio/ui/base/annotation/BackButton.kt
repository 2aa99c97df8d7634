package com.lordevio.ui.base.annotation

/**
 * The annotated fragment shows a back button in its toolbar.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class BackButton
