// Stand-in for the renderer's mark of an animated effect: a preview showing one must keep
// redrawing, as the effect changes from frame to frame.
package com.lordevio.core.filter.effects.animated

interface AnimatedFilterBuilder
