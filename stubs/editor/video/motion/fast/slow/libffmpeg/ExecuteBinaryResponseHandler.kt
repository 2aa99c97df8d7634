// Stand-in for the vendored ffmpeg wrapper's response handler (a copy of an outside library).
// All callbacks arrive on the main thread; onProgress gets each line ffmpeg writes to stderr.
package editor.video.motion.fast.slow.libffmpeg

open class ExecuteBinaryResponseHandler {
    open fun onStart() {}
    open fun onProgress(message: String?) {}
    open fun onFailure(message: String?) {}
    open fun onSuccess(message: String?) {}
    open fun onFinish() {}
}
