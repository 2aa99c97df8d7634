/*
 * Image button that holds one of four record states. Each assignment of the state swaps the icon
 * and notifies a single optional listener.
 */
package com.lordevio.ui.tools.record

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import fast.motion.app.R

class RecordButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var state: RecordState =
        RecordState.RECORD_READY
        set(value) {
            // The listener fires on every assignment, even when the value is unchanged, and it
            // runs before the icon changes.
            field = value
            stateListener?.invoke(value)
            when (value) {
                RecordState.RECORD_READY -> {
                    setImageResource(R.drawable.ic_record_mic)
                }
                RecordState.RECORDING -> {
                    setImageResource(R.drawable.ic_record_stop)

                }
                RecordState.PLAY_READY -> {
                    setImageResource(R.drawable.ic_record_play)

                }
                // PLAYING shares the stop icon with RECORDING.
                RecordState.PLAYING -> {
                    setImageResource(R.drawable.ic_record_stop)

                }
            }
        }

    var stateListener: ((RecordState) -> Unit)? = null
        set(value) {
            // A newly assigned listener is called at once with the current state, so it starts in
            // sync.
            field = value
            value?.invoke(state)
        }
}
