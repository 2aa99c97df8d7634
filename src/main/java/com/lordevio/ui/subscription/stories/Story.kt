/*
 * Lists the subscription stories in display order; StoryCursor steps through them by ordinal, so
 * reordering the entries changes the sequence. Each story has a main drawable, a title string and
 * an optional second drawable.
 */
package com.lordevio.ui.subscription.stories

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import fast.motion.app.R

/**
 * secondaryDrawableRes defaults to 0, which Watermark keeps because it names no second drawable.
 */
enum class Story(
        @DrawableRes val drawableRes: Int,
        @DrawableRes val secondaryDrawableRes: Int = 0,
        @StringRes val titleRes: Int
) {
    Filters(
            drawableRes = R.drawable.subscription_story_filters,
            secondaryDrawableRes = R.drawable.subscription_story_filters_2,
            titleRes = R.string.subscription_stories_filters
    ),
    Fonts(
            drawableRes = R.drawable.subscription_story_fonts,
            secondaryDrawableRes = R.drawable.subscription_story_fonts_2,
            titleRes = R.string.subscription_stories_fonts
    ),
    Stickers(
            drawableRes = R.drawable.subscription_story_stickers_2,
            secondaryDrawableRes = R.drawable.subscription_story_stickers,
            titleRes = R.string.subscription_stories_stickers
    ),
    Watermark(
            drawableRes = R.drawable.subscription_bg_watermark,
            titleRes = R.string.subscription_stories_wm_ads
    )
}
