/*
 * A story-style header that cycles through illustrated slides. A StoryCursor supplies each slide's
 * title and two images, while a StoriesView indicator times four stories at five seconds each and
 * calls onNext and onPrevious to move the cursor. Touching the header pauses the indicator while
 * the finger is held, and a short tap steps backward or forward.
 */
package com.lordevio.ui.subscription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.base.extensions.getDisplayWidth
import com.lordevio.ui.subscription.stories.Story
import com.lordevio.ui.subscription.stories.StoryCursor
import com.lordevio.ui.subscription.stories.StoriesView
import com.lordevio.ui.base.extensions.setImage
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

class SubscriptionHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), StoriesView.StoriesListener, View.OnTouchListener {

    private val storyProvider = StoryCursor()
    private val storyCount = 4
    /**
     * Time of the latest ACTION_DOWN, used to tell a tap from a hold; it starts at zero, so an
     * ACTION_UP with no prior down never counts as a tap.
     */
    private var lastTouchTime = 0L

    init {
        inflate(context, R.layout.subscription_story, this)
        setOnTouchListener(this)
        setCurrent(storyProvider.current)
        findViewById<StoriesView>(ViewIds.storiesIndicator).apply {
            setStoriesCount(storyCount)
            setStoryDuration(5000L)
            setStoriesListener(this@SubscriptionHeader)
            start()
        }
    }

    private fun setCurrent(story: Story) {
        findViewById<TextView>(ViewIds.title).text = context.getString(story.titleRes)
        findViewById<AppCompatImageView>(ViewIds.backgroundImage).setImage(story.drawableRes)
        findViewById<AppCompatImageView>(ViewIds.centerImage).setImage(story.secondaryDrawableRes)
    }

    /**
     * Both callbacks move the cursor first and then redraw the title and images from the story it
     * returns.
     */
    override fun onNext() {
        setCurrent(storyProvider.next())
    }

    override fun onPrevious() {
        setCurrent(storyProvider.previous())
    }

    override fun onDetachedFromWindow() {
        findViewById<StoriesView>(ViewIds.storiesIndicator).release()
        super.onDetachedFromWindow()
    }

    /**
     * Returns true for every non-null event so the header keeps receiving the rest of the gesture
     * after ACTION_DOWN.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event ?: return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchTime = System.currentTimeMillis()
                findViewById<StoriesView>(ViewIds.storiesIndicator).pause()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                findViewById<StoriesView>(ViewIds.storiesIndicator).resume()
                // Example: a 120 ms press at x = 700 on a 1080-pixel-wide display lands in the
                // right half and calls next(), while a 500 ms press only pauses and resumes. The
                // halves are measured against the display width, not the header's width.
                val finishTime = System.currentTimeMillis() - lastTouchTime
                // a short tap switches the story: left half goes back, right half goes forward; a
                // cancelled gesture is no tap
                if (finishTime < 300 && event.action == MotionEvent.ACTION_UP) {
                    if (event.x < context.getDisplayWidth() / 2) {
                        findViewById<StoriesView>(ViewIds.storiesIndicator).previous()
                    } else {
                        findViewById<StoriesView>(ViewIds.storiesIndicator).next()
                    }
                }
            }
        }
        return true
    }

}
