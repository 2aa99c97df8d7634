/*
 * Records timeline edits as speed, filter, frame and effect ranges in an undo history and folds
 * them into ranges of each kind. A caller puts a property, moves its end with update while it is
 * still marked modify, then calls onEnd to close it. pop undoes the newest edit. optimize and
 * result both replay the history in order through merge, so later edits trim or split earlier
 * ranges of the same kind. optimize also fills the optimized lists, and result seeds each kind
 * with a fill-empty property and sorts by start.
 */
package editor.video.motion.fast.slow.view.widget.modifier

import android.content.Context
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame

class PropertyStorage(val context: Context) {

    /**
     * The order matters because merge lets each later entry override earlier ones of the same
     * kind.
     */
    private val history = mutableListOf<Property>()

    var optimizedSpeeds: MutableList<SpeedProperty> = mutableListOf()
    var optimizedFilters: MutableList<GlFilterProperty> = mutableListOf()
    var optimizedFrames: MutableList<FrameProperty> = mutableListOf()
    /**
     * put appends here too, but pop does not remove from it, so an undone entry stays until the
     * next optimize rebuilds the list.
     */
    var optimizedAll: MutableList<Property> = mutableListOf()


    fun pop() {
        if (history.size > 0) {
            history.removeAt(history.size - 1)
        }
    }

    fun put(property: Property) {
        history.add(property)
        optimizedAll.add(property)
    }

    fun last(): Property? {
        return if (history.size > 0) history[history.size - 1] else null
    }

    /**
     * Returns the newest entry only while its modify flag is set, so update stops changing it once
     * onEnd clears the flag.
     */
    fun currentApply(): Property? {
        return last()?.let { currentProperty ->
            currentProperty.takeIf { it.modify }
        }
    }

    fun onEnd() {
        last()?.modify = false
    }


    fun hasLast(): Boolean {
        return history.size > 0
    }

    /**
     * Gives 0 when the history is empty.
     */
    fun lastSeek(): Float {
        return history.lastOrNull()?.end ?: 0f
    }


    fun optimize() {

        var optimizedSpeed = listOf<Property>()
        var optimizedFilter = listOf<Property>()
        var optimizedFrame = listOf<Property>()

        history.forEach {
            when {
                it is SpeedProperty -> {
                    // Copies keep merge's changes to start, end and apply.merge off the history
                    // entries themselves.
                    optimizedSpeed = merge(optimizedSpeed, it.copy())
                }
                it is GlFilterProperty -> {
                    optimizedFilter = merge(optimizedFilter, it.copy())
                }
                it is FrameProperty -> {
                    optimizedFrame = merge(optimizedFrame, it.copy())
                }
            }
        }
        // Ranges with speed 1f, Filter.NONE or Frame.NONE are filtered out of these per-kind
        // lists.
        optimizedSpeeds = optimizedSpeed.filter { !((it is SpeedProperty) && it.value == 1f) }
            .map {
                (it as SpeedProperty)
            }.toMutableList()

        optimizedFilters = optimizedFilter.filter {
            !((it is GlFilterProperty) && it.value == Filter.NONE)
        }.map { (it as GlFilterProperty) }.toMutableList()

        optimizedFrames = optimizedFrame.filter {
            !((it is FrameProperty) && it.value == Frame.NONE)
        }.map { (it as FrameProperty) }.toMutableList()


        // Built from the unfiltered merged lists, so it still holds the 1f and NONE ranges that
        // the per-kind lists drop.
        optimizedAll = (optimizedSpeed + optimizedFilter + optimizedFrame).toMutableList()
    }

    fun result(): Properties {
        var speeds = listOf<Property>()
        var filters = listOf<Property>()
        var frames = listOf<Property>()
        var effects = listOf<Property>()

        // Because they come before the history, every later edit of the same kind trims or splits
        // these fill values.
        var properties = listOf(
            Property.createFillEmptySpeed(context),
            Property.createFillEmptyFilter(context),
            Property.createFillEmptyFrame(context),
            Property.createFillEmptyEffect(context),
        )
        properties = properties + history

        properties.forEach {
            when {
                it is SpeedProperty -> {
                    speeds = merge(speeds, it.copy())
                }
                it is FrameProperty -> {
                    frames = merge(frames, it.copy())
                }
                it is GlFilterProperty -> {
                    // An entry with both parents set lands in both effects and filters, and one
                    // with neither parent is dropped.
                    if (it.parentEffect != null) {
                        effects = merge(effects, it.copy())
                    }

                    if (it.parentFilter != null) {
                        filters = merge(filters, it.copy())
                    }
                }
            }
        }

        // merge appends in processing order, not by time, so each list is sorted by start here.
        return Properties(
            speeds.map {
                (it as SpeedProperty)
            }.sortedBy { it.start },
            filters.map { (it as GlFilterProperty) }.sortedBy { it.start },
            frames.map { (it as FrameProperty) }.sortedBy { it.start },
            effects.map { (it as GlFilterProperty) }.sortedBy { it.start },
        )
    }

    // Adds apply to the list, trimming or splitting existing ranges that overlap it.
    private fun merge(list: List<Property>, apply: Property): List<Property> {
        val result = mutableListOf<Property>()
        list.forEach { existing ->
            when {
                // The existing range is folded into apply and not kept on its own.
                existing.canMergeInOne(apply) -> apply.merge(existing)

                // Ranges for which insideIn holds are discarded.
                existing.insideIn(apply) -> {}

                // Keeps only the part of existing before apply begins.
                existing.crossedInStart(apply) -> {
                    val item = existing.copy()
                    item.end = apply.start
                    result.add(item)
                }

                // Keeps only the part of existing after apply ends.
                apply.crossedInStart(existing) -> {
                    val item = existing.copy()
                    item.start = apply.end
                    result.add(item)
                }

                apply.crossedInEnd(existing) -> {
                    val item = existing.copy()
                    item.end = apply.start
                    result.add(item)
                }

                existing.crossedInEnd(apply) -> {
                    val item = existing.copy()
                    item.start = apply.end
                    result.add(item)
                }

                // Splits existing around apply; existing 0..10 with apply 3..5 yields 5..10 and
                // 0..3, and apply 3..5 is added after the loop.
                existing.contain(apply) -> {
                    val afterApply = existing.copy()
                    afterApply.start = apply.end
                    result.add(afterApply)

                    val beforeApply = existing.copy()
                    beforeApply.end = apply.start
                    result.add(beforeApply)
                }
                else -> {
                    result.add(existing)
                }
            }
        }
        // The newest edit is always appended whole, after all trimmed pieces.
        result.add(apply)
        return result
    }

    /**
     * Does nothing when the history is empty or the newest edit is no longer marked modify.
     */
    fun update(lastProgress: Float) {
        currentApply()?.apply {
            end = lastProgress
        }
    }

}
