package com.lordevio.ui.cut

import android.os.Bundle
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.widget.frame.Frame
import com.lordevio.ui.edit.widget.ranges.RangeView
import com.lordevio.ui.main.MainBaseFragment
import fast.motion.app.R
import kotlinx.android.synthetic.main.fragment_cut.*

/**
 * Trims the project's video: the range keeps start..end of it, and tapping a frame's corner cuts
 * that frame out. Done hands the trimmed SourceComposite to the router.
 */
@Layout(layout = R.layout.fragment_cut)
class CutFragment : MainBaseFragment() {

    override val screenName: String = "cut"

    private var source: SourceComposite? = null

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        val source = savedInstanceState?.getParcelable<SourceComposite>(KEY_SOURCE) ?: project!!.resolveSource()!!.snapshot()
        range.setStart(savedInstanceState?.getFloat(KEY_START, 0f) ?: 0f)
        range.setEnd(savedInstanceState?.getFloat(KEY_END, 1f) ?: 1f)
        player.setPlayView(play)
        bindSource(source)

        frames.removeListener = { frame -> removeFrame(frame) }
        frames.seekListener = { progress -> player.setProgress(progress) }
        range.onRangeListener = object : RangeView.OnRangeListener {
            // Either end of a drag shows the new start of the kept part.
            override fun onTouchStart() = showRangeStart()

            override fun onTouchEnd() = showRangeStart()
        }
        actionDone.setOnClickListener {
            val trimmed = this.source?.trim(range.getStart(), range.getEnd()) ?: return@setOnClickListener
            if (trimmed.segments.isNotEmpty()) router?.handleResult(this, trimmed)
        }
    }

    private fun bindSource(source: SourceComposite) {
        this.source = source
        player.setSource(source)
        frames.setSourceComposite(source)
    }

    // The last piece of video is never cut out.
    private fun removeFrame(frame: Frame) {
        val rest = source?.without(frame) ?: return
        if (rest.timeline > 0) bindSource(rest)
    }

    private fun showRangeStart() {
        player.player.pause()
        player.setProgress(range.getStart())
        player.updatePlayState()
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        outState.putParcelable(KEY_SOURCE, source)
        outState.putFloat(KEY_START, range.getStart())
        outState.putFloat(KEY_END, range.getEnd())
    }

    override fun onResume() {
        super.onResume()
        player.resumePlayback()
    }

    override fun onPause() {
        player.pausePlayback()
        super.onPause()
    }

    override fun onDestroyView() {
        player.release()
        super.onDestroyView()
    }

    companion object {
        private const val KEY_SOURCE = "cut_source"
        private const val KEY_START = "cut_start"
        private const val KEY_END = "cut_end"
    }
}
