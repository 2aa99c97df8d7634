/*
 * Holds one editing session's state as a parcelable value: the original sources, and for each edit
 * step its optional input and output uri, plus the current action and processing kind.
 * resolveSource picks the newest output by fixed priority (tools, speed, reverse, cut, stop),
 * falling back to sources. resolveUri, outputUri and isSourceModified build on that choice.
 */
package com.lordevio.ui.router

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.v3.store.intent.FilterIntent
import kotlinx.android.parcel.Parcelize

/**
 * Current state of edit process
 */
@Parcelize
data class Project(
        val sources: SourceComposite? = null,
        val collageState: CollageState? = null,

        //source, output
        val cutProcessing: SourceComposite? = null,
        val cutResult: Uri? = null,

        val collageProcessing: CollageProcessingData? = null,

        //reverse
        val reverseResult: Uri? = null,

        //stop
        val stopResult: Uri? = null,

        //speed
        val speedProcessing: List<SpeedProperty>? = null,
        val speedResult: Uri? = null,

        val toolsProcessing: ToolsProcessingData? = null,
        val toolsResult: Uri? = null,

        val collageImageResult: Uri? = null,

        val type: Action = Action.None,
        val processing: Processing = Processing.None,

        val filterIntent: FilterIntent? = null,

        var showAd: Boolean = false
) : Parcelable {
    @Keep
    enum class Processing {
        /**
         * Project defaults to None.
         */
        None, Cut, Merge, Speed, Reverse, CutReverse, Tools, StopMotion, Collage
    }

    /**
     * Get the latest uri that should be taken as new source: original or already formatted
     */
    fun resolveSource(): SourceComposite? = when {
        //tools
        toolsResult != null -> SourceComposite(toolsResult)
        //speed
        speedResult != null -> SourceComposite(speedResult)
        //reverse
        reverseResult != null -> SourceComposite(reverseResult)
        //cut
        cutResult != null -> SourceComposite(cutResult)
        //stop
        stopResult != null -> SourceComposite(stopResult)
        else -> sources
    }

    /**
     * resolveSource never reads collageImageResult, so this result is checked separately.
     */
    fun hasCollageImageResult() = collageImageResult != null

    val hasFilterIntent get() = filterIntent != null

    /**
     * Null when resolveSource returns null, that is, when there are no results and no sources.
     */
    fun resolveUri() = resolveSource()?.uri()

    // The video the tools export from, which the watermark dialog previews
    val outputUri get() = resolveUri()

    /**
     * If only sources is set, resolveSource returns that same object, so this is false. Any step
     * result makes it compare a new SourceComposite with sources through equals.
     */
    fun isSourceModified() = when {
        // A stop-motion result without original sources always counts as modified.
        stopResult != null && sources == null -> true
        else -> resolveSource() != sources
    }
}
