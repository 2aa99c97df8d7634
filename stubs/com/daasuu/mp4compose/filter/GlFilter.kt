// Stand-in for mp4compose's GlFilter (a GL shader applied while transcoding). Renderer: the
// stand-in draws nothing.
package com.daasuu.mp4compose.filter

open class GlFilter
