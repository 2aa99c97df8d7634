package app.lordevio.item

import ln.ValueProvider
import mn.ArityFunction
import n5.BaseFilter
import n5.SimpleFilter

// Zero-argument factory that creates a new filter on every call.
internal object FilterFactory : ArityFunction<BaseFilter>(0), ValueProvider<BaseFilter> {
    /**
     * Callers get only the BaseFilter type; SimpleFilter stays hidden behind it.
     */
    override fun provide(): BaseFilter = SimpleFilter()
}
