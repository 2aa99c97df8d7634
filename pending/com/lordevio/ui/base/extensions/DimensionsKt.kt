package com.lordevio.ui.base.extensions

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import o.a0.e_2

import kotlin.math.ceil
import kotlin.math.round

fun Context.getDimension(id: Int): Float =
    ceil(resources.getDimension(id).toDouble()).toFloat()

/**
 * Rounds to nearest (ties to even) before ceil, so 10.4 px gives 10, where getDimension would give
 * 11.
 */
fun Context.getDimensionInt(id: Int): Int =
    ceil(round(resources.getDimension(id)).toDouble()).toInt()

fun Context.getDensity(): Float = resources.displayMetrics.density

fun Context.getDisplayHeight(): Int = resources.displayMetrics.heightPixels

fun Context.getDisplayWidth(): Int = resources.displayMetrics.widthPixels
/**
 * Uses the system display metrics, not a Context's, and rounds up: 1.5 dp at density 3 is 4.5,
 * giving 5.
 */
fun Float.dpToPx(): Float =
    ceil(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this,
            Resources.getSystem().displayMetrics
        ).toDouble()
    ).toFloat()

/**
 * Rounds up through the Float version: 1 dp at density 2.625 gives 3 px.
 */
fun Int.dpToPx(): Int = toFloat().dpToPx().toInt()

fun Context.getDensityDpi(): Int = resources.displayMetrics.densityDpi
fun Float.spToPx(): Float =
    ceil(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            this,
            Resources.getSystem().displayMetrics
        ).toDouble()
    ).toFloat()

fun Int.spToPx(): Int = toFloat().spToPx().toInt()

fun Float.dampValue(
    target: Float,
    falloff: Float,
    sensitiveFactor: Float
): Float {
    // A zero factor returns the value unchanged and avoids dividing by zero.
    if (sensitiveFactor == 0f) return this
    var output = this
    if (target > this) {
        // Changes the value only when the ratio exceeds falloff. The e_2 difference over
        // sensitiveFactor is added when target is larger and subtracted when smaller.
        if (target / this > falloff) {
            output += (e_2.a(
                this,
                target
            ) - e_2.d(this, target)) / sensitiveFactor
        }
    } else if (this > target) {
        if (this / target > falloff) {
            output -= (e_2.a(
                this,
                target
            ) - e_2.d(this, target)) / sensitiveFactor
        }
    }
    return output
}
