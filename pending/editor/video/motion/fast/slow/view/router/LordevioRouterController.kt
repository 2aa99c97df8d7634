/*
 * Maps the fragment on screen to the screen that the back action should return to, for the flow
 * that starts at ChooseEffectFragment. back checks the fragment's type branch by branch. It calls
 * the inherited helpers such as backTo with the target fragment's simple class name and fromUser =
 * true, then returns true. The two processing screens wrap navigation in showAlertInterrupt, whose
 * callback kills FFmpeg before moving. Unmatched fragments clear the stack and yield false.
 */
package editor.video.motion.fast.slow.view.router

import android.content.Context

import androidx.fragment.app.Fragment

import editor.video.motion.fast.slow.core.extensions.deleteFile
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.libffmpeg.FFmpeg
import editor.video.motion.fast.slow.view.fragment.ChooseEffectFragment
import editor.video.motion.fast.slow.view.fragment.CompletedFragment
import editor.video.motion.fast.slow.view.fragment.CutFragment
import editor.video.motion.fast.slow.view.fragment.CutProcessingFragment
import editor.video.motion.fast.slow.view.fragment.MultiSpeedFragment
import editor.video.motion.fast.slow.view.fragment.MultiToolsFragment
import editor.video.motion.fast.slow.view.fragment.ProcessingFragment
import editor.video.motion.fast.slow.view.fragment.RewardedWatermarkFragment
import editor.video.motion.fast.slow.view.fragment.SpeedFragment
import editor.video.motion.fast.slow.view.fragment.StopMotionFragment
import editor.video.motion.fast.slow.view.fragment.ToolsFragment
import editor.video.motion.fast.slow.view.fragment.VideosFragment

class LordevioRouterController(context: Context, router: MainRouter) : RouterController(context, router) {

    /**
     * Returns true when one of the listed fragment types was handled; false comes only from the
     * else branch, after clearStack.
     */
    override fun back(current: Fragment): Boolean {
        when {
            current is VideosFragment -> {
                backTo(ChooseEffectFragment::class.java.simpleName, fromUser = true)
            }
            current is StopMotionFragment -> {
                backTo(ChooseEffectFragment::class.java.simpleName, fromUser = true)
            }
            current is CutFragment -> {
                backTo(VideosFragment::class.java.simpleName, fromUser = true)
            }
            current is CutProcessingFragment -> {
                // Inside the callback FFmpeg is killed first and navigation to CutFragment
                // follows.
                showAlertInterrupt {
                    FFmpeg.kill()
                    backTo(CutFragment::class.java.simpleName, fromUser = true)
                }
            }
            current is RewardedWatermarkFragment -> popBackStack(true)
            current is SpeedFragment -> {
                // data must be non-null here, since !! throws otherwise; stop-motion edits return
                // to StopMotionFragment, all others to CutFragment.
                if (current.data!!.isStopMotion)
                    backTo(StopMotionFragment::class.java.simpleName, fromUser = true)
                else
                    backTo(CutFragment::class.java.simpleName, fromUser = true)
            }
            current is ProcessingFragment -> {
                // data is read before the dialog is shown, so the callback uses the value captured
                // when back was pressed.
                val data = current.data!!
                showAlertInterrupt {
                    FFmpeg.kill()
                    // Example: a ProcessingFragment whose effect is StopMotion returns to
                    // StopMotionFragment after the kill, FilterEffect returns to ToolsFragment,
                    // and any other effect lands on CutFragment.
                    when (data.effect) {
                        ActionType.FilterEffect -> {
                            backTo(ToolsFragment::class.java.simpleName, fromUser = true)
                        }
                        ActionType.StopMotion -> {
                            backTo(StopMotionFragment::class.java.simpleName, fromUser = true)
                        }
                        else -> {
                            backTo(CutFragment::class.java.simpleName, fromUser = true)
                        }
                    }
                }
            }
            current is ToolsFragment -> {
                val data = current.data!!
                if (data.isStopMotion) {
                    backTo(StopMotionFragment::class.java.simpleName, fromUser = true)
                } else {
                    // A source that is not the original is deleted with deleteFile before leaving,
                    // and ?. skips this when source is null; the stop-motion branch above keeps
                    // the file.
                    if (!data.isOriginal) {
                        data.source?.deleteFile()
                    }
                    backTo(CutFragment::class.java.simpleName, fromUser = true)
                }
            }
            current is MultiSpeedFragment -> {
                backTo(CutFragment::class.java.simpleName, fromUser = true)
            }
            current is MultiToolsFragment -> {
                val data = current.data!!
                // Same cleanup as the ToolsFragment case, but with no stop-motion branch, so the
                // target is always CutFragment.
                if (!data.isOriginal) {
                    data.source?.deleteFile()
                }
                backTo(CutFragment::class.java.simpleName, fromUser = true)
            }
            current is CompletedFragment -> {
                backTo(ChooseEffectFragment::class.java.simpleName, fromUser = true)
            }
            else -> {
                // Any fragment not listed, ChooseEffectFragment included, clears the stack and
                // reports back as unhandled.
                clearStack()
                return false
            }
        }
        return true
    }

}
