/*
 * Combines a filled background shape and an optional icon into one LayerDrawable of the given
 * size. The ButtonShape variant picks an oval, a rectangle or a rounded rectangle painted in the
 * colour, and the icon, when it loads, is a second layer centred over it.
 */
package com.lordevio.ui.collage.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import app.lordevio.ui.button.IconActionButton

/**
 * Builds an icon on a filled shape as one drawable with its bounds set, ready for
 * setCompoundDrawables.
 */
object IconDrawableFactory {

    fun create(
        context: Context,
        @DrawableRes iconRes: Int,
        shape: IconActionButton.ButtonShape,
        @ColorInt color: Int,
        width: Int,
        height: Int
    ): Drawable {
        val back = ShapeDrawable(
            when (shape) {
                is IconActionButton.ButtonShape.Circle -> OvalShape()
                is IconActionButton.ButtonShape.Square -> RectShape()
                is IconActionButton.ButtonShape.RoundedSquare -> RoundRectShape(FloatArray(8) { shape.radius }, null, null)
            }
        ).apply { paint.color = color }
        val icon = AppCompatResources.getDrawable(context, iconRes)
        val layers = LayerDrawable(listOfNotNull(back, icon).toTypedArray())
        // Layer 1 exists only when the icon resolved. Without it the result is just the shape.
        if (icon != null) layers.setLayerGravity(1, Gravity.CENTER)
        layers.setBounds(0, 0, width, height)
        return layers
    }
}
