/*
 * Declares callbacks for selecting, moving, resizing, clicking, dragging and deleting a property;
 * deletion may pass null, and checkProperty does nothing unless an implementer overrides it.
 */
package com.lordevio.ui.edit.widget.property

import com.lordevio.ui.edit.player.property.Property

interface PropertyListener {
    fun onPropertySelected(property: Property<*>)
    fun onPropertyMoved(property: Property<*>)
    fun onPropertyResized(property: Property<*>)
    fun onPropertyClick(property: Property<*>)
    fun onPropertyDragged(property: Property<*>)
    fun onPropertyDeleted(property: Property<*>?)
    fun checkProperty(property: Property<*>) = Unit
}
