/*
 * Handles back for the store screens, returning from a pack or in-app screen to StoreMainFragment.
 * StoreRouter is delegated to storeRouter, so backTo and clearStack run on that instance. back
 * returns true when handled and false after clearing the stack otherwise.
 */
package editor.video.motion.fast.slow.view.router

import android.content.Context

import androidx.fragment.app.Fragment

import editor.video.motion.fast.slow.view.fragment.InAppFragment
import editor.video.motion.fast.slow.view.fragment.StoreMainFragment
import editor.video.motion.fast.slow.view.fragment.StorePackFragment

class StoreRouterController(context: Context, storeRouter: StoreRouter) : StoreRouter by storeRouter {

    fun back(current: Fragment): Boolean {
        when {
            current is StorePackFragment -> {
                backTo(StoreMainFragment::class.java.simpleName, fromUser = true)
            }
            current is InAppFragment -> {
                backTo(StoreMainFragment::class.java.simpleName, fromUser = true)
            }
            else -> {
                clearStack()
                return false
            }
        }
        return true
    }


}
