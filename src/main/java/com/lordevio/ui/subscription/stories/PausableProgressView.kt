/*
 * Shows one story progress segment: a front bar that grows from its left edge over duration
 * milliseconds, and an overlay (maxProgress) that marks the segment as filled in white or blank in
 * gray. startAnimation hides the overlay, builds a new ProgressAnimation, and reports onStoryStart
 * when the animation begins and onStoryEnd when it finishes. pause and resume forward to that
 * animation. setMax, setMin, showFilled and showBlank first cancel any running animation with its
 * listener detached, then set the overlay; only setMax or setMin with notify true then call
 * onStoryEnd.
 */
package com.lordevio.ui.subscription.stories

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.Transformation
import android.widget.FrameLayout
import fast.motion.app.R

/**
 * A single progress segment whose fill animation can be paused and resumed.
 */
class PausableProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Read only in startAnimation, so a change affects the next segment start, not one already
     * running.
     */
    var duration: Long = 2000
    var callback: Callback? = null

    /**
     * Both views are looked up from R.layout.pausable_progress in init and dereferenced with !!
     * everywhere, so that layout must contain both ids.
     */
    private var frontProgress: View? = null
    private var maxProgress: View? = null
    private var animation: ProgressAnimation? = null

    init {
        LayoutInflater.from(getContext()).inflate(R.layout.pausable_progress, this)
        frontProgress = findViewById(R.id.front_progress)
        maxProgress = findViewById(R.id.max_progress)
    }

    /**
     * The listener is detached before cancel so that a cancelled segment does not deliver
     * onAnimationEnd and, through it, onStoryEnd.
     */
    private fun cancelAnimation() {
        animation?.setAnimationListener(null)
        animation?.cancel()
    }

    /**
     * isMax true shows the overlay in white; false sets it to gray but GONE, so the gray stays
     * hidden until showBlank makes it visible.
     */
    private fun updateState(isMax: Boolean, notify: Boolean) {
        cancelAnimation()
        maxProgress!!.setBackgroundColor(if (isMax) Color.WHITE else Color.GRAY)
        maxProgress!!.visibility = if (isMax) VISIBLE else GONE
        if (notify) {
            callback?.onStoryEnd()
        }
    }

    /**
     * Same as setMin(false): hides the overlay without calling onStoryEnd.
     */
    fun resetToMin() = setMin(false)

    /**
     * Freezes the animation at its current progress until [resume] is called
     */
    fun pause() {
        animation?.pauseTime()
    }

    /**
     * Resumes the animation, does nothing if it isn't paused
     */
    fun resume() {
        animation?.unpause()
    }

    fun showFilled() {
        cancelAnimation()
        maxProgress!!.setBackgroundColor(Color.WHITE)
        maxProgress!!.visibility = View.VISIBLE
    }

    fun showBlank() {
        cancelAnimation()
        maxProgress!!.setBackgroundColor(Color.GRAY)
        maxProgress!!.visibility = View.VISIBLE
    }

    fun startAnimation() {
        maxProgress!!.visibility = View.GONE
        // Scales X from 0 to 1 with Y fixed at 1 and the X pivot at absolute 0, so the bar fills
        // from left to right.
        animation = ProgressAnimation(0f, 1f, 1f, 1f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0f)
        animation!!.run {
            setDuration(this@PausableProgressView.duration)
            interpolator = LinearInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    callback?.onStoryEnd()
                }

                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationStart(animation: Animation) {
                    frontProgress!!.visibility = View.VISIBLE
                    callback?.onStoryStart()
                }
            })
            // Keeps the final transformation (X scale 1) applied after the animation ends.
            fillAfter = true
        }
        frontProgress!!.startAnimation(animation)
    }

    fun setMax(notify: Boolean) {
        updateState(true, notify)
    }

    fun setMin(notify: Boolean) {
        updateState(false, notify)
    }

    interface Callback {

        fun onStoryStart()
        fun onStoryEnd()
    }

    /**
     * ScaleAnimation subclass that freezes progress by shifting its start time on each frame while
     * paused; otherwise it uses Animation's own timing.
     */
    private inner class ProgressAnimation(
        fromX: Float, toX: Float, fromY: Float, toY: Float,
        pivotXType: Int, pivotXValue: Float, pivotYType: Int,
        pivotYValue: Float,
    ) : ScaleAnimation(
        fromX,
        toX,
        fromY,
        toY,
        pivotXType,
        pivotXValue,
        pivotYType,
        pivotYValue,
    ) {
        private var startTime: Long = 0
        private var paused = false

        /**
         * A second call while already paused returns early, so the elapsed time recorded on the
         * first paused frame is kept.
         */
        fun pauseTime() {
            if (paused) {
                return
            }
            // A value of 0 tells getTransformation to capture the elapsed time on its next frame.
            startTime = 0
            paused = true
        }

        /**
         * Leaves the shifted start time in place, so the fill continues from where it froze.
         */
        fun unpause() {
            paused = false
        }

        override fun getTransformation(
            currentTime: Long, outTransformation: Transformation,
            scale: Float,
        ): Boolean {
            // While paused, keep moving the start time along so the elapsed time stays fixed
            if (paused && startTime == 0L) {
                // For example, if the animation started at 1000 and the first paused frame comes
                // at 1800, 800 is stored; at 2500 the start becomes 1700, so elapsed stays 800,
                // which is 0.4 of a 2000 ms duration.
                startTime = currentTime - getStartTime()
            }
            if (paused) {
                setStartTime(currentTime - startTime)
            }
            return super.getTransformation(currentTime, outTransformation, scale)
        }
    }
}
