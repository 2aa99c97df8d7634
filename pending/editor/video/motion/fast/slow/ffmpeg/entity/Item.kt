/*
 * Describes a selectable entry by string and drawable resources and a key, with an optional InApp.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import editor.video.motion.fast.slow.core.data.InApp

interface Item {
    @StringRes
    fun name(): Int

    @DrawableRes
    fun preview(): Int

    fun key(): String

    fun item(): InApp? = null
}
