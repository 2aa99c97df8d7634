package com.lordevio.ui.collage.enums

import androidx.annotation.StringRes
import fast.motion.app.R

/**
 * Hints shown once each over the collage: swapping cells while editing, zooming a cell otherwise.
 */
enum class TutorialType(val key: String, @StringRes val textRes: Int) {
    TUTORIAL_SWAP("collage_tutorial_swap", R.string.collage_tutorial_swap),
    TUTORIAL_ZOOM("collage_tutorial_zoom", R.string.collage_tutorial_zoom)
}
