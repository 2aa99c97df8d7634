package com.lordevio.ui.base.annotation

/**
 * The annotated fragment keeps the activity's action bar as it is.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Marker
