/*
 * Runs a five-tab tools panel in which the selected tab is marked by color instead of an
 * underline. Init inflates the layout and fills three nullable arrays in the same tab order, then
 * selects tab 0. A click maps the tab's id to its position. setSelected then recolors every tab
 * title, makes only the matching panel visible and reports that panel's view id. The selected
 * position survives recreation through SavedState.
 */
package editor.video.motion.fast.slow.view.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import fast.motion.app.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.extensions.setDrawableColor

class TabsToolsView : LinearLayout, View.OnClickListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * All three arrays are assigned once in init and read only through safe calls afterwards.
     */
    private var indexes: Array<Int>? = null
    private var titles: Array<TextView>? = null
    private var tools: Array<View>? = null

    private var selected: Int = 0
    var selectedListener: ((Int) -> Unit)? = null // viewId

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_tabs_panel)
        inflate(context, R.layout.layout_tools, this)

        // Position i in indexes, titles and tools belongs to the same tab, e.g. position 3 is the
        // filters title and the filters list.
        indexes = arrayOf(R.id.tabMusic, R.id.tabEffects, R.id.tabFrames, R.id.tabFilters, R.id.tabMore)
        titles = arrayOf(findViewById(R.id.tabMusic), findViewById(R.id.tabEffects), findViewById(R.id.tabFrames), findViewById(R.id.tabFilters), findViewById(R.id.tabMore))
        tools = arrayOf(findViewById<MusicToolView>(R.id.toolsMusic), findViewById<EffectToolView>(R.id.toolsEffects), findViewById<ToolsRecyclerView>(R.id.toolsFrames), findViewById<ToolsRecyclerView>(R.id.toolsFilters), findViewById<MoreToolsView>(R.id.toolsMore))
        titles?.let {
            for (tab in it) {
                tab.setOnClickListener(this)
            }
        }
        setSelected(0)
    }

    /**
     * Each title gets either the selected or the unselected icon and text color pair, so exactly
     * one title shows the selected colors.
     */
    private fun setSelected(value: Int) {
        selected = value
        titles?.let {
            for ((i, tab) in it.withIndex()) {
                if (i != selected)
                    setTextColors(tab, R.color.tools_icon_unselected, R.color.tools_text_unselected)
                else
                    setTextColors(tab, R.color.tools_icon_selected, R.color.tools_text_selected)
            }
        }

        // value indexes tools directly, so it must be a position from 0 to 4.
        val tool: View? = tools?.get(value)
        tools?.let {
            for (t in it) {
                if (t == tool) {
                    t.visibility = View.VISIBLE
                    // The listener gets the panel's view id; during init it is still null, so the
                    // first selection is not reported.
                    selectedListener?.invoke(t.id)
                } else {
                    t.visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(v: View?) {
        Tracker.tapTab(v)
        v?.let {
            // indexOf gives the tab's position, e.g. tabEffects gives 1.
            val index: Int? = indexes?.indexOf(it.id)
            index?.let { setSelected(it) }
        }

    }

    /**
     * Both color resources are resolved against the view's context before the null check; the icon
     * color goes to setDrawableColor and the text color to the title's text.
     */
    private fun setTextColors(v: TextView?, colorIconRes: Int, colorTextRes: Int) {
        val colorIcon: Int = ContextCompat.getColor(context, colorIconRes)
        val colorText: Int = ContextCompat.getColor(context, colorTextRes)

        v?.let {
            it.setDrawableColor(colorIcon)
            it.setTextColor(colorText)
        }
    }


    /**
     * Unlike onRestoreInstanceState's fallback, this always wraps the parent state, so the
     * selection is saved every time.
     */
    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        val ss = SavedState(superState)
        ss.selected = selected
        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        // The saved panel is shown again and the listener fires with its id if one is set.
        setSelected(state.selected)
        super.onRestoreInstanceState(state.getSuperState())
    }

    class SavedState : View.BaseSavedState {

        var selected: Int = 0

        constructor(superState: Parcelable) : super(superState)
        /**
         * Reads parent fields first and then selected, the reverse of nothing: it mirrors the
         * write order in writeToParcel.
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
             * JvmField makes CREATOR a static field, which the platform requires in order to
             * rebuild the state from a Parcel.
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
