package com.lordevio.ui.base.annotation

/**
 * Marks a fragment as a screen of its own.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Screen
