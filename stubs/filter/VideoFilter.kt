// Stand-in for the filter base of the GL player (the app's fork of ExoPlayer-Filter): a filter the
// player view draws the video through. Without GL it only carries the choice to the view.
package filter

open class VideoFilter
