// Stand-in for the GL player's ranged filter: an effect drawn over part of the timeline only.
package filter

interface FilterRange {
    // Fractions of the timeline, 0 to 1
    val start: Float
    val end: Float
    val effect: VideoFilter
}
