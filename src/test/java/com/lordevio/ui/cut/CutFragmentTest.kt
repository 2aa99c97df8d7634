package com.lordevio.ui.cut

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.lordevio.testing.Jobs
import com.lordevio.testing.Jobs.screen
import com.lordevio.ui.cut.widget.CutRangeView
import com.lordevio.ui.cut.widget.CutSeekView
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.widget.frame.Frame
import com.lordevio.ui.main.MainActivity
import com.lordevio.ui.processing.ProcessingFragment
import com.lordevio.ui.router.Action
import com.lordevio.ui.router.Project
import com.lordevio.ui.speed.SpeedFragment
import fast.motion.app.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The trim screen: what its range and frame strip leave is what Done hands to the router. */
@RunWith(RobolectricTestRunner::class)
class CutFragmentTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // A video the job starts with, as a shared one does: straight to the trim screen
    private fun trim(name: String, seconds: Int): CutFragment {
        val source = Jobs.video(File(tmp.root, name), seconds)
        activity.performAction(Project(sources = SourceComposite(source)), Action.SlowFast)
        return activity.screen()
    }

    private fun CutFragment.done() = requireView().findViewById<View>(R.id.actionDone).performClick()

    private fun pieces(project: Project) = project.cutProcessing!!.segments.map { it.startMs to it.endMs }

    // A tap at the frame's top-right corner, confirmed once no second tap can follow
    private fun CutFragment.tapCorner(start: Long) {
        val strip = requireView().findViewById<CutSeekView>(R.id.frames)
        val child = (0 until strip.childCount).map(strip::getChildAt)
            .first { (it.getTag(R.id.frame_model) as Frame).start == start }
        val x = child.right - 2f
        val y = child.top + 2f
        val time = SystemClock.uptimeMillis()
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        strip.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100L))
    }

    @Test
    fun theRangeKeepsItsPartOfTheClip() {
        val cut = trim("four.mp4", 4)
        // Where a drag of both handles leaves the range
        cut.requireView().findViewById<CutRangeView>(R.id.range).apply { setStart(0.25f); setEnd(0.75f) }
        cut.done()
        val project = activity.screen<ProcessingFragment>().project!!
        assertEquals(Project.Processing.Cut, project.processing)
        assertEquals(listOf(1000L to 3000L), pieces(project))
    }

    @Test
    fun removingAFrameSplitsThePieceButTheLastPieceStays() {
        // Frames are 2 s each: 0..2, 2..4, 4..6 s; the middle one cut out leaves two pieces
        val cut = trim("six.mp4", 6)
        cut.tapCorner(2000)
        cut.done()
        assertEquals(listOf(0L to 2000L, 4000L to 6000L), pieces(activity.screen<ProcessingFragment>().project!!))

        // A clip of one frame keeps it: untrimmed, it goes on to the speed screen as it is
        val single = trim("two.mp4", 2)
        single.tapCorner(0)
        single.done()
        val project = activity.screen<SpeedFragment>().project!!
        assertEquals(Project.Processing.Cut, project.processing)
        assertEquals(single.project!!.sources!!.firstUri(), project.cutResult)
    }
}
