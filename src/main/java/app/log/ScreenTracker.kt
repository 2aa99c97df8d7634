/*
 * Writes plain-text log lines through Logger for screen visits, back navigation and processing
 * runs. Each screen object gets a fixed label chosen by a type check, and a processing run is
 * logged as its kind followed by the data that kind uses.
 */
package app.log

import app.state.StateSlot
import com.lordevio.ui.audio.AudioLocalFragment
import com.lordevio.ui.audio.AudioRemoteFragment
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.dialog.quality.QualityDialog
import com.lordevio.ui.dialog.watermark.WatermarkBetterDialog
import com.lordevio.ui.dialog.watermark.WatermarkCloseDialog
import com.lordevio.ui.gallery.GalleryFragment
import com.lordevio.ui.result.CompletedFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.router.Project.Processing
import com.lordevio.ui.speed.SpeedFragment
import com.lordevio.ui.stopmo.StopMotionFragment
import com.lordevio.ui.stopmo.StopMotionGalleryFragment
import com.lordevio.ui.tools.ToolsFragment
import com.lordevio.v3.main.MainFragment
import com.lordevio.v3.main.MainNavHostFragment
import com.lordevio.v3.settings.SettingsFragment
import com.lordevio.v3.store.FilterPackFragment
import com.lordevio.v3.store.FontPackFragment
import com.lordevio.v3.store.StoreFragment

/**
 * Screen tracker
 */
object ScreenTracker {

    /**
     * Takes Any, so an object that matches none of the known types is logged as "Screen:
     * Fragment".
     */
    fun logScreen(screen: Any) {
        Logger.info("Screen: " + screenName(screen))
    }

    fun logBackFromScreen(screen: Any) {
        Logger.info("Back from screen: " + screenName(screen))
    }

    fun logProcessing(project: Project) {
        Logger.info("Processing: " + project.processing.name)
        // Cut and CutReverse share cutProcessing, Reverse logs the source list, StopMotion reads
        // the current value from the StateSlot.Stop holder instead of the project, and any other
        // kind logs an empty line.
        val data = when (project.processing) {
            Processing.Cut, Processing.CutReverse -> project.cutProcessing
            Processing.Speed -> project.speedProcessing
            Processing.Collage -> project.collageProcessing
            Processing.Tools -> project.toolsProcessing
            Processing.Reverse -> project.sources
            Processing.StopMotion -> StateSlot.Stop.holder().value()
            else -> ""
        }
        Logger.info("Processing Data:")
        // A null payload is printed as the text null.
        Logger.info(data?.toString() ?: "null")
    }

    /**
     * The checks run from top to bottom and the first matching type wins, so a class that extends
     * another listed class must stay above it to keep its own label.
     */
    private fun screenName(screen: Any): String {
        return when (screen) {
            is SettingsFragment -> "SettingsFragment"
            is GalleryFragment -> "GalleryFragment"
            is MainNavHostFragment -> "MainNavHostFragment"
            is CutFragment -> "CutFragment"
            is SpeedFragment -> {
                // A null project or any other type falls back to plain "SpeedFragment"; for
                // example, a project of type Merge gives "SpeedFragment: Slow + Fast", the same
                // label as StopMotion and SlowFast.
                when (screen.project?.type) {
                    Action.Fast -> "SpeedFragment: Fast"
                    Action.Slow -> "SpeedFragment: Slow"
                    Action.StopMotion, Action.SlowFast, Action.Merge -> "SpeedFragment: Slow + Fast"
                    else -> "SpeedFragment"
                }
            }
            is ToolsFragment -> "ToolsFragment"
            is StopMotionFragment -> "StopMotionFragment"
            is StopMotionGalleryFragment -> "StopMotionGalleryFragment"
            is StoreFragment -> "StoreFragment"
            is QualityDialog -> "QualityDialog"
            is CompletedFragment -> "CompletedFragment"
            is WatermarkCloseDialog -> "WatermarkCloseDialog"
            is WatermarkBetterDialog -> "WatermarkBetterDialog"
            is FilterPackFragment -> "FilterPackFragment"
            is FontPackFragment -> "FontPackFragment"
            is AudioLocalFragment -> "AudioLocalFragment"
            is AudioRemoteFragment -> "AudioRemoteFragment"
            is MainFragment -> "MainFragment"
            else -> "Fragment"
        }
    }
}
