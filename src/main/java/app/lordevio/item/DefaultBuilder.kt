package app.lordevio.item

import effects.EditorFilter

/**
 * Builder for Filter.Original and every entry without a builder of its own. FilterFactory builds
 * the same filter (Filter.Wavy names it directly), so this one hands over to it.
 */
object DefaultBuilder : () -> EditorFilter {
    override fun invoke() = FilterFactory()
}
