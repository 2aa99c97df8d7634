/*
 * Names the editing action kinds as plain enum constants with no data.
 */
package editor.video.motion.fast.slow.ffmpeg.entity

enum class ActionType {
    None, Cut, Slow, Fast, Reverse, Tools, Share, FilterEffect,
    StopMotion, SlowFast, ComplexTools
}
