package app.lordevio.item

import effects.EditorFilter

/**
 * Builder for Filter.Original and every entry without a builder of its own. FilterFactory is the
 * same builder under its shrunk name (Filter.Wavy still names it), so this one hands over to it.
 */
object DefaultBuilder : () -> EditorFilter {
    override fun invoke() = FilterFactory()
}
