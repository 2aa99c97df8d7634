package app.lordevio.ui.button

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * Loads a drawable, vector ones included, on every API level.
 */
object DrawableLoader {

    fun load(context: Context, @DrawableRes res: Int): Drawable? = AppCompatResources.getDrawable(context, res)
}
