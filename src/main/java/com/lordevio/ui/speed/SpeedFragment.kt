package com.lordevio.ui.speed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.dialog.tutorial.SpeedTutorialDialog
import com.lordevio.ui.edit.player.property.SpeedMode
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.widget.ranges.RangeView
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.Action
import fast.motion.app.R
import kotlinx.android.synthetic.main.fragment_speed.*

/**
 * Slows down or speeds up parts of the video: the range picks a part, slow or fast sets its
 * speed. Done hands the list of SpeedProperty to the router; an empty list keeps the video as it is.
 */
@Layout(layout = R.layout.fragment_speed)
class SpeedFragment : MainBaseFragment() {

    override val screenName: String = "speed"

    private var properties: List<SpeedProperty> = emptyList()

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        val type = project!!.type
        properties = savedInstanceState?.getParcelableArrayList<SpeedProperty>(KEY_PROPERTIES) ?: emptyList()
        speeds.properties = properties
        player.setPlayView(play)
        player.setSource(project!!.resolveSource()!!)

        // A Slow or Fast job offers only its own speed; SlowFast and others offer both.
        if (type == Action.Fast) slow.hide()
        if (type == Action.Slow) fast.hide()
        slow.setOnClickListener { addSpeed(SpeedMode.Slow, SLOW_SPEED) }
        fast.setOnClickListener { addSpeed(SpeedMode.Fast, FAST_SPEED) }
        clear.setOnClickListener { setProperties(emptyList()) }
        range.onRangeListener = object : RangeView.OnRangeListener {
            // Either end of a drag shows the new start of the part.
            override fun onTouchStart() = showRangeStart()

            override fun onTouchEnd() = showRangeStart()
        }
        actionDone.setOnClickListener { router?.handleResult(this, properties) }

        if (savedInstanceState == null) {
            (activity as? AppCompatActivity)?.let { SpeedTutorialDialog.show(it, type) }
        }
    }

    /**
     * One speed per moment: the new part replaces whatever overlapped it.
     */
    private fun addSpeed(mode: SpeedMode, speed: Float) {
        val start = range.getStart()
        val end = range.getEnd()
        val kept = properties.filter { it.end <= start + TOUCH || it.start >= end - TOUCH }
        setProperties((kept + SpeedProperty(mode, speed, start, end)).sortedBy { it.start })
    }

    private fun setProperties(list: List<SpeedProperty>) {
        properties = list
        speeds.properties = list
    }

    private fun showRangeStart() {
        player.player.pause()
        player.setProgress(range.getStart())
        player.updatePlayState()
    }

    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        outState.putParcelableArrayList(KEY_PROPERTIES, ArrayList(properties))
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
        private const val KEY_PROPERTIES = "speed_properties"
        private const val SLOW_SPEED = 0.5f
        private const val FAST_SPEED = 2f
        // Parts closer than this only touch: a dragged range's ends carry float rounding.
        private const val TOUCH = 1e-4f
    }
}
