package editor.video.motion.fast.slow.view.widget.modifier

import com.daasuu.epf.filter.GlFilter

class FilterModifier: Modifier {
    var current: GlFilter? = null
    override fun apply(seek: Float, currentApply: Property?, properties: List<Property>, view: ModifierManager.ApplyView) {
        var finded: GlFilter? = null
        // While a property is being applied, its filter is shown directly and becomes current,
        // so the range's filter is set again once applying ends.
        if (currentApply is GlFilterProperty) {
            current = currentApply.value
            view.setFilter(currentApply.value)
            return
        }
        // If ranges overlap, the last matching entry wins. The cast assumes every entry is a
        // GlFilterProperty.
        properties.forEach {
            if (seek >= it.start && seek <= it.end) finded = (it as GlFilterProperty).value
        }
        // setFilter runs only on a change, including to null when no range covers seek.
        if (current != finded) {
            current = finded
            view.setFilter(finded)
        }
    }
}
