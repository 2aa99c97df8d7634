package com.lordevio.core.filter.effects

import effects.EditorFilter

/**
 * Base of the app's own filters that are not shader effects; the player takes them like any
 * EditorFilter.
 */
abstract class BaseFilter : EditorFilter()
