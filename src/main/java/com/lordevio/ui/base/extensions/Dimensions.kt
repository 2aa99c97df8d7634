/*
 * Converts resource dimensions, dp and sp into pixels rounded up, reads display metrics, and moves
 * a float toward a target by a damped step.
 */
package com.lordevio.ui.base.extensions

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

import kotlin.math.ceil
import kotlin.math.round

fun Context.getDimension(id: Int): Float =
    ceil(resources.getDimension(id).toDouble()).toFloat()

/**
 * Rounding to the nearest value comes first, so 10.6 gives 11 and 10.4 gives 10; ceil then changes
 * nothing.
 */
fun Context.getDimensionInt(id: Int): Int =
    ceil(round(resources.getDimension(id)).toDouble()).toInt()

fun Context.getDensity(): Float = resources.displayMetrics.density

fun Context.getDisplayHeight(): Int = resources.displayMetrics.heightPixels

fun Context.getDisplayWidth(): Int = resources.displayMetrics.widthPixels
/**
 * Uses the system display metrics rather than a context's; at density 1.5, 3 dp gives 4.5, which
 * rounds up to 5.
 */
fun dpToPx(dp: Float): Float =
    ceil(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            Resources.getSystem().displayMetrics
        ).toDouble()
    ).toFloat()

fun dpToPxInt(dp: Int): Int = dpToPx(dp.toFloat()).toInt()

fun Context.getDensityDpi(): Int = resources.displayMetrics.densityDpi
fun spToPx(sp: Float): Float =
    ceil(
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            Resources.getSystem().displayMetrics
        ).toDouble()
    ).toFloat()

fun spToPxInt(sp: Int): Int = spToPx(sp.toFloat()).toInt()

fun Float.dampValue(
    target: Float,
    falloff: Float,
    sensitiveFactor: Float
): Float {
    // A zero factor returns the value unchanged and avoids dividing by zero.
    if (sensitiveFactor == 0f) return this
    var output = this
    if (target > this) {
        // Changes the value only when the ratio exceeds falloff. The max-min difference over
        // sensitiveFactor is added when target is larger and subtracted when smaller.
        if (target / this > falloff) {
            // The max minus the min is the absolute gap. For 2 moving toward 10 with falloff 1.5
            // and factor 4, the ratio 10/2 = 5 exceeds 1.5, so the output is 2 + 8/4 = 4.
            output += (coerceAtLeast(
                target
            ) - coerceAtMost(target)) / sensitiveFactor
        }
    } else if (this > target) {
        if (this / target > falloff) {
            output -= (coerceAtLeast(
                target
            ) - coerceAtMost(target)) / sensitiveFactor
        }
    }
    return output
}
