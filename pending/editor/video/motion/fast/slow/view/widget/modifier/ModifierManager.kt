/*
 * Coordinates playback with stored properties: speed, filter and frame changes that each cover
 * part of the timeline, with the seek on a 0 to 1 scale. Starting a property pauses the player and
 * stores it at the current seek. While a property is being applied, interval advances the seek and
 * then feeds the optimized lists to the three modifiers. Ending or popping a property optimizes
 * storage again.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context

import com.daasuu.epf.filter.GlFilter

import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.view.player.ImplPlayer
import editor.video.motion.fast.slow.view.player.MyPlayer

class ModifierManager(val context: Context, val player: ImplPlayer, val view: ApplyView) {
    private val speedModifier = SpeedModifier(player)
    private val filterModifier = FilterModifier()
    private val frameModifier = FrameModifier()
    val storage = PropertyStorage(context)

    fun interval(value: Float) {
        val prop = storage.currentApply()
        prop?.let {
            // Each tick while applying moves the seek forward by 0.005, clamped to 1, so 0.998
            // becomes 1, and the new seek is passed to storage.update.
            var seek = player.seek + 0.005f
            if (seek > 1f) seek = 1f
            player.seek = seek
            storage.update(seek)
        }
        speedModifier.apply(value, prop, storage.optimizedSpeeds, view)
        filterModifier.apply(value, prop, storage.optimizedFilters, view)
        frameModifier.apply(value, prop, storage.optimizedFrames, view)
    }

    fun pop() {
        storage.pop()
        val seek = storage.lastSeek()
        // A last seek of exactly 1 puts the player back at 0 instead of leaving it at the end.
        player.seek = if (seek==1f) 0f else seek
        if (storage.hasLast()) player.apply = true
        storage.optimize()
    }

    fun onApplyPropertyOrRemoveSimilar(key: Any) {
        val last = storage.last()
        // Only String or enum keys are accepted, and an enum is compared by its name against the
        // last property's key.
        val keyString = when (key) {
            is String -> key
            is Enum<*> -> key.name
            else -> throw IllegalArgumentException()
        }
        // Repeating the last property's key while it reports isFull removes it, so the call
        // toggles.
        if (last != null && last.key == keyString && last.isFull()) {
            pop()
        } else {
            storage.put(Property.createFitFromKey(context, key))
            storage.optimize()
        }
    }

    fun onStartProperty(key: Any) {
        player.pause()
        if (player.status.state == MyPlayer.State.ENDED) player.seek = 0f
        val prop = Property.createModifierFromKey(context, key, player.seek)
        val last = storage.last()
        // When applying resumes at or after the last end, the same key stretches the last property
        // up to the new start. A different key starts empty where the last one ended, e.g. last
        // end 0.4 and seek 0.5 give 0.4 to 0.4.
        if (player.apply && last != null && prop.start >= last.end) {
            if (last.key == prop.key) {
                last.end = prop.start
            } else {
                prop.start = last.end
                prop.end = last.end
            }
        }
        storage.put(prop)
        player.apply = true
    }

    fun onEndProperty() {
        player.apply = true
        player.pause()
        storage.onEnd()
        storage.optimize()
    }

    fun properties(): List<Property> = storage.optimizedAll

    interface ApplyView {
        fun setFilter(filter: GlFilter?)
        fun setFrame(frame: Frame)
    }
}
