/*
 * Opens the speed screen for a four-second clip kept whole on the trim screen. It marks parts by
 * setting the range and pressing a speed button, then checks the parts that Done hands to the
 * router. A last test drags the end handle with real touch events to see it reach the clip's end.
 */
package com.lordevio.ui.speed

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.screen
import com.lordevio.ui.cut.CutFragment
import com.lordevio.ui.cut.widget.CutRangeView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.SpeedMode
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.tools.ToolsFragment
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The speed screen: the parts it keeps are what Done hands to the router. */
@RunWith(RobolectricTestRunner::class)
class SpeedFragmentTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // The clip kept whole on the trim screen goes on to the speed screen
    private fun speed(type: Action): SpeedFragment {
        val source = Jobs.video(File(tmp.root, "source.mp4"), 4)
        // Passing the sources in the project skips the gallery and lands on trim.
        activity.performAction(Project(sources = SourceComposite(source)), type)
        activity.screen<CutFragment>().requireView().findViewById<View>(R.id.actionDone).performClick()
        return activity.screen()
    }

    private fun SpeedFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    // Where a drag of the range leaves it, then the speed button
    private fun SpeedFragment.part(start: Float, end: Float, button: Int) {
        // setStart and setEnd take fractions of the clip, from 0 to 1.
        requireView().findViewById<CutRangeView>(R.id.range).apply { setStart(start); setEnd(end) }
        click(button)
    }

    @Test
    fun slowJobOffersOnlySlowAndWithoutPartsIsSavedAsItIs() {
        val speed = speed(Action.Slow)
        assertEquals(View.VISIBLE, speed.requireView().findViewById<View>(R.id.slow).visibility)
        // isShown is false when the fast button or any ancestor is hidden; a Slow job must not
        // offer it.
        assertEquals(false, speed.requireView().findViewById<View>(R.id.fast).isShown)
        // A part, then clear: nothing left to process
        speed.part(0.2f, 0.6f, R.id.slow)
        speed.click(R.id.clear)
        speed.click(R.id.actionDone)
        val project = activity.screen<ToolsFragment>().project!!
        // With no parts, speedProcessing is null and the job goes to the tools screen without
        // processing.
        assertNull(project.speedProcessing)
    }

    @Test
    fun aNewPartReplacesThePartsItOverlapsAndPartsStaySorted() {
        val speed = speed(Action.SlowFast)
        // Traced: slow 0.6..0.9, fast 0.1..0.3 and fast 0..0.05 are added, then slow
        // 0.25..0.6000002 removes the 0.1..0.3 part it overlaps, leaving three parts sorted by
        // start.
        speed.part(0.6f, 0.9f, R.id.slow)
        speed.part(0.1f, 0.3f, R.id.fast)
        speed.part(0.0f, 0.05f, R.id.fast)
        // Overlaps 0.1..0.3 only; touching 0.6 at its end, with a drag's float rounding, is no overlap
        speed.part(0.25f, 0.6000002f, R.id.slow)
        speed.click(R.id.actionDone)
        val project = activity.screen<ProcessingFragment>().project!!
        assertEquals(Project.Processing.Speed, project.processing)
        assertEquals(
            listOf(Triple(SpeedMode.Fast, 0.0f, 0.05f), Triple(SpeedMode.Slow, 0.25f, 0.6000002f), Triple(SpeedMode.Slow, 0.6f, 0.9f)),
            project.speedProcessing!!.map { Triple(it.value, it.start, it.end) })
        // Fast parts carry speed 2 and slow parts 0.5, in the same sorted order.
        assertEquals(listOf(2f, 0.5f, 0.5f), project.speedProcessing!!.map { it.speed })
    }

    @Test
    fun draggingTheEndHandleRightReachesTheClipsEnd() {
        val range = speed(Action.Slow).requireView().findViewById<CutRangeView>(R.id.range)
        range.setStart(0f)
        range.setEnd(0.5f)
        // Lays out the handle rectangles so the end handle's position reflects the values just
        // set.
        range.layoutRanges()
        // Small steps from the end handle to past the track's right edge
        var x = range.ranges[0].endHandle.centerX()
        val y = range.height / 2f
        val time = SystemClock.uptimeMillis()
        range.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Moves 2 px per event until past the view's right edge, all at one timestamp, so the
        // handle is dragged by many small moves rather than one jump.
        while (x < range.width) {
            x += 2f
            range.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        range.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
        // The end is clamped to exactly 1, not beyond.
        assertEquals(1f, range.getEnd())
    }
}
