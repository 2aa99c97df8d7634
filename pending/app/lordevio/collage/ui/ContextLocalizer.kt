/*
 * Supplies the application context to the localization module as a Localizer.
 */
package app.lordevio.collage.ui

import android.content.Context
import localization.Localizer

class ContextLocalizer(
    private val appContext: Context,
) : Localizer {

    override fun context(): Context = appContext

}
