package com.lordevio.ui.merge

import android.os.Bundle
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.cut.without
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.widget.frame.Frame
import com.lordevio.ui.main.MainBaseFragment
import fast.motion.app.R
import kotlinx.android.synthetic.main.fragment_merge.*

/**
 * Plays the picked videos one after another, in the order they were picked; tapping a frame's
 * corner cuts that frame out. Done hands the ordered segments, as a SourceComposite, to the router.
 */
@Layout(layout = R.layout.fragment_merge)
class MergeFragment : MainBaseFragment() {

    override val screenName: String = "merge"

    private var source: SourceComposite? = null

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        val source = savedInstanceState?.getParcelable<SourceComposite>(KEY_SOURCE)
            ?: project!!.resolveSource()!!.snapshot()
        player.setPlayView(play)
        bindSource(source)

        frames.removeListener = { frame -> removeFrame(frame) }
        frames.seekListener = { progress -> player.setProgress(progress) }
        actionDone.setOnClickListener {
            this.source?.let { router?.handleResult(this, it) }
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

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        outState.putParcelable(KEY_SOURCE, source)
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
        private const val KEY_SOURCE = "merge_source"
    }
}
