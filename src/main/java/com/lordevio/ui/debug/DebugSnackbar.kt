/*
 * Offers tools that exist only in debug builds: a round settings button added to a container, and
 * a bottom bar that shows a DebugSnackbarView over the activity window. Clicking the button calls
 * showSnackbar with the container, and both entry points return at once in release builds. The
 * inflated content gets references to the bar and the activity after the bar is built and before
 * it is shown.
 */
package com.lordevio.ui.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lordevio.ui.common.widget.toolbar.CircleActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import fast.motion.app.BuildConfig
import fast.motion.app.R

/**
 * The same view serves as the bar's content and as its content-view callback for the show and hide
 * animations.
 */
class DebugSnackbar(
    parent: ViewGroup, content: DebugSnackbarView
) : BaseTransientBottomBar<DebugSnackbar>(
    parent, content, content
) {

    companion object {
        fun addButton(viewGroup: ViewGroup) {
            if (!BuildConfig.DEBUG) return

            val button = CircleActionButton(viewGroup.context).apply {
                id = R.id.debug_settings_view
                setCircleColor(ContextCompat.getColor(viewGroup.context, R.color.toolbar_icon_bg))
                setIconResource(R.drawable.main_tab_ic_settings)
                setOnClickListener(ButtonClickListener(viewGroup))
            }
            viewGroup.addView(button)

            // The insets listener places the button through a ConstraintSet, so other parent types
            // get no inset handling and place the button by their own rules.
            if (viewGroup is ConstraintLayout) {
                ViewCompat.setOnApplyWindowInsetsListener(button, InsetsListener(button, viewGroup))
            }
        }

        fun showSnackbar(view: View) {
            if (!BuildConfig.DEBUG) return

            run {
                // Throws if the view is not inside a fragment or the fragment has no activity.
                val activity = FragmentManager.findFragment<Fragment>(view).requireActivity()
                val window = activity.window
                // Using the decor view's root as parent puts the bar over the whole window rather
                // than inside the fragment.
                val parent = window.decorView.rootView as ViewGroup
                val content: DebugSnackbarView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.debug_snackbar, parent, false) as DebugSnackbarView

                val snackbar = DebugSnackbar(parent, content)

                content.dialog = snackbar
                content.activity = activity
                snackbar.show()
            }
        }


        // Keeps the button below the top inset, aligned to the parent's right edge
        private class InsetsListener(
            private val button: CircleActionButton,
            private val group: ViewGroup
        ) : OnApplyWindowInsetsListener {
            override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
                val set = ConstraintSet()
                val margin = button.resources.getDimensionPixelOffset(R.dimen.normal)
                // Cloning first keeps the other children's constraints in the set. The listener
                // runs on every insets dispatch, so the top margin follows changes to the top
                // inset, and the insets are returned unconsumed.
                set.clone(group as ConstraintLayout)
                // The top margin adds the status inset, so 16 + 24 gives 40 px.
                set.connect(
                    button.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    margin + insets.systemWindowInsetTop
                )
                set.connect(button.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, margin)
                set.applyTo(group as ConstraintLayout)
                return insets
            }

        }

        private class ButtonClickListener(private val group: ViewGroup) : View.OnClickListener {
            /**
             * Passes the container, not the clicked button, so showSnackbar looks up the fragment
             * from the container.
             */
            override fun onClick(v: View) = showSnackbar(group)
        }
    }


}
