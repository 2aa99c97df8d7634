// Stand-in for the vendored ffmpeg wrapper's exception (a copy of an outside library): thrown when
// execute is called while a command still runs.
package editor.video.motion.fast.slow.libffmpeg.exceptions

class FFmpegCommandAlreadyRunningException(message: String) : Exception(message)
