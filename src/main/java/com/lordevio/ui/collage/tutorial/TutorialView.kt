package com.lordevio.ui.collage.tutorial

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordevio.ui.App
import com.lordevio.ui.collage.enums.TutorialType

/**
 * A one-time hint laid over a view. It counts as shown once created, so a second request for the
 * same hint shows nothing; a tap dismisses it.
 */
class TutorialView private constructor(activity: Activity, type: TutorialType) : AppCompatTextView(activity) {

    init {
        setText(type.textRes)
        setTextColor(Color.WHITE)
        setBackgroundColor(0x99000000.toInt())
        gravity = Gravity.CENTER
        isClickable = true
    }

    /**
     * Covers the anchor view; the view must already be a child of parent.
     */
    fun attachTo(parent: ConstraintLayout, anchorId: Int) {
        layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = anchorId
            bottomToBottom = anchorId
            startToStart = anchorId
            endToEnd = anchorId
        }
        parent.requestLayout()
    }

    companion object {

        fun shouldShow(type: TutorialType): Boolean = App.uiPreferences.shouldShow(type.key)

        fun create(activity: Activity, type: TutorialType, onDismiss: (TutorialView) -> Unit): TutorialView {
            App.uiPreferences.markDone(type.key)
            return TutorialView(activity, type).apply {
                setOnClickListener { onDismiss(this) }
            }
        }
    }
}
