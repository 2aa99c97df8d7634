/*
 * Decides where back leads in a shorter flow, where the tools and completed screens return to
 * VideosFragment. back matches the current fragment by type, navigates with fromUser = true and
 * returns true. Anything unmatched clears the stack and returns false. For ProcessingFragment,
 * navigation runs inside the showAlertInterrupt callback, after FFmpeg is killed.
 */
package editor.video.motion.fast.slow.view.router

import android.content.Context

import androidx.fragment.app.Fragment

import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.libffmpeg.FFmpeg
import editor.video.motion.fast.slow.view.fragment.CompletedFragment
import editor.video.motion.fast.slow.view.fragment.CutFragment
import editor.video.motion.fast.slow.view.fragment.ProcessingFragment
import editor.video.motion.fast.slow.view.fragment.RewardedWatermarkFragment
import editor.video.motion.fast.slow.view.fragment.ToolsFragment
import editor.video.motion.fast.slow.view.fragment.VideosFragment

class SlowRouterController(context: Context, router: MainRouter) : RouterController(context, router) {

    override fun back(current: Fragment): Boolean {
        when {
            current is RewardedWatermarkFragment -> popBackStack(true)
            current is ProcessingFragment -> {
                showAlertInterrupt {
                    FFmpeg.kill()
                    // data is read inside the callback, at the time it runs, and must be non-null
                    // there, since !! throws otherwise.
                    val data = current.data!!
                    // FilterEffect jobs return to ToolsFragment; every other effect returns to
                    // CutFragment.
                    if (data.effect == ActionType.FilterEffect) {
                        backTo(ToolsFragment::class.java.simpleName, fromUser = true)
                    } else {
                        backTo(CutFragment::class.java.simpleName, fromUser = true)
                    }
                }
            }
            // ToolsFragment and CompletedFragment both go straight back to VideosFragment, with no
            // file cleanup.
            current is ToolsFragment -> {
                backTo(VideosFragment::class.java.simpleName, fromUser = true)
            }
            current is CompletedFragment -> {
                backTo(VideosFragment::class.java.simpleName, fromUser = true)
            }
            else -> {
                clearStack()
                return false
            }
        }
        return true
    }

}
