/*
 * Builds a toolbar that shows a title, an optional row of action buttons and a back button, and
 * can switch into a search field that is inflated from a ViewStub only when first needed. XML
 * attributes are read first, because view setup depends on the title, the actions layout and the
 * insets flag. Opening search hides the title and actions and shows the field. Running a search,
 * from Enter or from the back button, notifies searchListener, clears the field and restores the
 * normal toolbar. applyPadding separately pushes a content view below the status bar, either once
 * or on every inset change.
 */
package com.lordevio.ui.common.widget.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.debug.DebugSnackbar
import fast.motion.app.R
import com.lordevio.ui.base.extensions.hideKeyboard
import com.lordevio.ui.base.extensions.StatusBarUtils
import com.lordevio.ui.base.extensions.hide
import androidx.core.view.isVisible
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.base.extensions.applyStatusBarInset

class LazyToolbar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private var touchDisabled: Boolean = false
    private var title: String = ""
    /**
     * Zero means no actions layout was given.
     */
    private var actionsLayoutRes: Int = 0
    private var searchHint: String = ""
    private var insetsEnabled: Boolean = false

    /**
     * Each read makes sure the stub has been inflated, so the lookup does not return null.
     */
    val searchEdit: EditText
        get() {
            inflateSearchField()
            return findViewById(R.id.searchEdit)
        }

    private val hasTitle: Boolean
        get() = title.isNotBlank()

    private val hasActions: Boolean
        get() = actionsLayoutRes != 0

    private val isSearchFieldVisible: Boolean
        get() = findViewById<ConstraintLayout>(R.id.searchField).isVisible

    /**
     * Updates only the displayed text; the stored title field keeps its XML value.
     */
    fun setTitle(text: String) {
        findViewById<TextView>(R.id.title).text = text
    }

    init {
        val paddingH = context.resources.getDimensionPixelOffset(R.dimen.toolbar_padding_horizontal)
        // Padding is set before inflation, so all child views sit inside it.
        setPadding(paddingH, 0, paddingH, 0)
        readAttributes(context, attributeSet, defStyleAttr)
        initViews()
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) {
        if (attributeSet == null) return

        context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.LazyToolbar,
            defStyleAttr, 0
        ).run {
            try {
                // Every attribute falls back to the field's current default when it is absent from
                // XML.
                touchDisabled = getBoolean(R.styleable.LazyToolbar_disableTouch, touchDisabled)
                title = getString(R.styleable.LazyToolbar_toolbarTitle) ?: title
                searchHint = getString(R.styleable.LazyToolbar_searchHint) ?: searchHint
                actionsLayoutRes = getResourceId(R.styleable.LazyToolbar_actionsLayout, actionsLayoutRes)
                insetsEnabled = getBoolean(R.styleable.LazyToolbar_insetsEnabled, insetsEnabled)
            } finally {
                recycle()
            }
        }
    }

    private fun initViews() {
        if (insetsEnabled) {
            applyStatusBarInset()
        }
        inflate(context, R.layout.toolbar, this)
        if (hasTitle) setTitle(title)
        if (hasActions) {
            // The actions layout is inflated into the actions container, not into the toolbar
            // itself.
            inflate(context, actionsLayoutRes, findViewById<LinearLayout>(R.id.actions))
        }
        DebugSnackbar.addButton(findViewById<LinearLayout>(R.id.actions))
        // While searching, back closes search with a null query instead of leaving the screen.
        findViewById<CircleActionButton>(R.id.back).setOnClickListener {
            if (isSearchFieldVisible) {
                performSearch()
            } else {
                // Needs this view to belong to a Fragment; FragmentManager.findFragment throws
                // otherwise.
                FragmentManager.findFragment<Fragment>(this).requireActivity().onBackPressed()
            }
        }
    }

    /**
     * Without insets, a 16 px vertical padding and a 24 px status bar give a fixed top padding of
     * 40 px. With insets, the top padding is recomputed on every inset dispatch.
     */
    fun applyPadding(activity: FragmentActivity, viewGroup: ViewGroup) {
        val paddingV = activity.getDimensionInt(R.dimen.gallery_padding_vertical)
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
        if (insetsEnabled) {
            ViewCompat.setOnApplyWindowInsetsListener(
                viewGroup,
                PaddingInsetsListener(statusBarHeight, paddingV)
            )
        } else {
            viewGroup.setPadding(
                viewGroup.paddingLeft,
                paddingV + statusBarHeight,
                viewGroup.paddingRight,
                viewGroup.paddingBottom
            )
        }
        // Lets list items scroll under the top padding instead of being clipped there.
        if (viewGroup is RecyclerView) viewGroup.clipToPadding = false
    }

    private fun inflateSearchField() {
        // The stub leaves the hierarchy once inflated, so this setup runs only once.
        if (findViewById<ViewStub>(R.id.stubSearchField) != null) {
            findViewById<ViewStub>(R.id.stubSearchField)?.inflate()
            findViewById<EditText>(R.id.searchEdit).hint = searchHint
            // Only ACTION_DOWN of Enter triggers a search, so one key press runs it once;
            // returning false leaves the event to the EditText's own handling.
            findViewById<EditText>(R.id.searchEdit).setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    performSearch(findViewById<EditText>(R.id.searchEdit).text)
                }
                false
            }
            findViewById<ImageView>(R.id.searchClear).setOnClickListener {
                // Clears the text but keeps the search field open.
                findViewById<EditText>(R.id.searchEdit).setText("")
            }
        }
    }

    /**
     * The field is inflated first so the lookups below find their views. The listener receives the
     * query before the field is cleared and hidden.
     */
    fun performSearch(query: CharSequence? = null) {
        inflateSearchField()
        hideKeyboard()
        searchListener?.onSearch(query)
        findViewById<EditText>(R.id.searchEdit).setText("")
        findViewById<LinearLayout>(R.id.actions).show()
        findViewById<TextView>(R.id.title).show()
        findViewById<ConstraintLayout>(R.id.searchField).hide()
    }

    /**
     * Does nothing while the search field has not been inflated.
     */
    fun hideKeyboard() {
        findViewById<EditText>(R.id.searchEdit)?.let {
            it.hideKeyboard()
        }
    }

    fun showSearch() {
        inflateSearchField()
        searchListener?.onSearchShown()
        findViewById<TextView>(R.id.title).hide()
        findViewById<LinearLayout>(R.id.actions).hide()
        findViewById<ConstraintLayout>(R.id.searchField).show()
        // Puts the cursor at the start, then focuses the field for typing.
        findViewById<EditText>(R.id.searchEdit).setSelection(0)
        findViewById<EditText>(R.id.searchEdit).requestFocus()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When touch is disabled, touches are not consumed here and go back to the parent.
        return if (touchDisabled) false else super.onTouchEvent(event)
    }

    interface SearchListener {
        fun onSearchShown()
        /**
         * Has an empty default, so implementers only have to handle onSearchShown.
         */
        fun onSearch(text: CharSequence?) {}
    }

    /**
     * Reports whether a searchEdit view is currently in the hierarchy; inflateSearchField adds it.
     */
    fun hasSearchField(): Boolean {
        return findViewById<EditText>(R.id.searchEdit) != null
    }

    /**
     * May stay null, in which case search events are not reported.
     */
    var searchListener: SearchListener? = null

    private class PaddingInsetsListener(
        private val statusBarHeight: Int,
        private val verticalPadding: Int
    ) : androidx.core.view.OnApplyWindowInsetsListener {

        /**
         * Replaces only the top padding; left, right and bottom keep their current values.
         */
        override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            view.setPadding(
                view.paddingLeft,
                statusBarHeight + verticalPadding + insets.systemWindowInsetTop,
                view.paddingRight,
                view.paddingBottom
            )
            // Returns the insets unconsumed, so child views still receive them.
            return insets
        }
    }
}
