/*
 * Builds a tab panel with five tabs, and each tab shows exactly one tool panel below it. The
 * layout is inflated once. Four arrays are then filled in the same tab order, so one position
 * picks a tab id, a tab, an underline and a panel. A tab click is turned into a position, and
 * setSelected then moves the underline, shows or hides the hint, swaps the visible panel and
 * reports the panel's view id. The selected position is saved and restored through SavedState.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import fast.motion.app.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.extensions.gone
import editor.video.motion.fast.slow.core.extensions.show

class TabsMultiToolsView : LinearLayout, View.OnClickListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Tab view ids in tab order; onClick looks up a clicked view's id here to get the position
     * used by lines and tools.
     */
    private val indexes: Array<Int>
    private val tabs: Array<View>
    private val lines: Array<View>
    private val tools: Array<View>

    private var selected: Int = 0
    /**
     * Receives the view id of the panel that becomes visible, not the tab position; it is still
     * null when init selects tab 0, so that first selection reaches no listener.
     */
    var selectedListener: ((Int) -> Unit)? = null // viewId

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_tabs_panel)
        inflate(context, R.layout.widget_multi_tools_tabs, this)

        // Position i in indexes, tabs, lines and tools belongs to the same tab, e.g. position 1 is
        // the effects tab, its underline and the effects list.
        indexes = arrayOf(
                R.id.tabMusic,
                R.id.tabEffects,
                R.id.tabFrames,
                R.id.tabFilters,
                R.id.tabMore)
        tabs = arrayOf(
                findViewById<ImageView>(R.id.tabMusic),
                findViewById<ImageView>(R.id.tabEffects),
                findViewById<ImageView>(R.id.tabFrames),
                findViewById<ImageView>(R.id.tabFilters),
                findViewById<ImageView>(R.id.tabMore))
        lines = arrayOf(
                findViewById<View>(R.id.lineMusic),
                findViewById<View>(R.id.lineEffects),
                findViewById<View>(R.id.lineFrames),
                findViewById<View>(R.id.lineFilters),
                findViewById<View>(R.id.lineMore))
        tools = arrayOf(
                findViewById<MusicToolView>(R.id.toolsMusic),
                findViewById<MultiToolsRecyclerView>(R.id.toolsEffects),
                findViewById<MultiToolsRecyclerView>(R.id.toolsFrames),
                findViewById<MultiToolsRecyclerView>(R.id.toolsFilters),
                findViewById<MoreToolsView>(R.id.toolsMore))

        for (tab in tabs) {
            tab.setOnClickListener(this)
        }
        setSelected(0)
    }

    /**
     * value is a tab position, 0 to 4, used to index both lines and tools.
     */
    private fun setSelected(value: Int) {
        selected = value
        for ((index, line) in lines.withIndex()) {
            // Underlines use INVISIBLE rather than GONE, so hidden ones keep their space and the
            // tab row does not shift.
            line.setVisibility(if (index != selected) View.INVISIBLE else View.VISIBLE)
        }

        val tool: View? = tools.get(value)
        // The hint text is hidden for the music and more panels and shown for the three list
        // panels.
        when (tool?.id) {
            R.id.toolsMusic, R.id.toolsMore -> findViewById<TextView>(R.id.hint).gone()
            else -> findViewById<TextView>(R.id.hint).show()
        }
        // Only the chosen panel is shown and all others are gone, so the listener fires once per
        // call.
        for (t in tools) {
            if (t == tool) {
                t.show()
                selectedListener?.invoke(t.id)

            } else
                t.gone()
        }
    }

    override fun onClick(v: View?) {
        Tracker.tapTab(v)
        // Maps the clicked tab's id back to its position, e.g. tabFrames gives 2.
        v?.let { setSelected(indexes.indexOf(it.id)) }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // Only a non-null parent state is wrapped; otherwise null is returned and the selection is
        // not saved.
        if (superState != null) {
            val ss = SavedState(superState)
            ss.selected = selected
            return ss
        } else
            return null
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // Reapplying the selection shows the saved panel and reports it to selectedListener if one
        // is set by then.
        setSelected(state.selected)
        super.onRestoreInstanceState(state.getSuperState())
    }

    class SavedState : View.BaseSavedState {

        var selected: Int = 0

        constructor(superState: Parcelable) : super(superState)
        /**
         * Reads in the same order writeToParcel writes: parent fields first, then selected.
         */
        constructor(parcel: Parcel) : super(parcel) {
            selected = parcel.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(selected)
        }

        companion object {

            /**
             * JvmField exposes CREATOR as a static field, which the platform looks up when it
             * recreates this state from a Parcel.
             */
            @JvmField

            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
