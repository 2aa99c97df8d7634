package app.lordevio.item

import kotlin.jvm.internal.Lambda
import com.lordevio.core.filter.effects.BaseFilter
import com.lordevio.core.filter.effects.SimpleFilter

// Zero-argument factory that creates a new filter on every call.
internal object FilterFactory : Lambda<BaseFilter>(0), Function0<BaseFilter> {
    /**
     * Callers get only the BaseFilter type; SimpleFilter stays hidden behind it.
     */
    override fun invoke(): BaseFilter = SimpleFilter()
}
