package app.utils

import com.lordevio.ui.edit.player.property.TrackProperty
import java.util.Locale

/**
 * Constant names go to analytics in lower case: GALLERY as "gallery".
 */
fun String.toEventValue(): String = lowercase(Locale.ENGLISH)

/**
 * A music track, not a voice recording made in the editor.
 */
fun TrackProperty.isOrigin(): Boolean = !isRecord
