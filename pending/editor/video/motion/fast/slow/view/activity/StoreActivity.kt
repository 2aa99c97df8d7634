/*
 * Implements StoreRouter over the fragment helpers of BaseActivity. Most routes are wrapped in
 * debounceAction with the caller's fromUser flag, so user taps are debounced while programmatic
 * calls run at once. Back presses go first to a StoreRouterController, and the default back
 * handling runs only when the controller returns false or no fragment is shown.
 */
package editor.video.motion.fast.slow.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import fast.motion.app.R
import editor.video.motion.fast.slow.view.fragment.StoreMainFragment
import editor.video.motion.fast.slow.view.fragment.StorePackFragment
import editor.video.motion.fast.slow.view.router.EditingData
import editor.video.motion.fast.slow.view.router.StoreRouter
import editor.video.motion.fast.slow.view.router.StoreRouterController

class StoreActivity : editor.video.motion.fast.slow.view.activity.BaseActivity(), StoreRouter {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        if (savedInstanceState == null) {
            openMainStore()
        }
    }

    override fun openMainStore(data: EditingData, fromUser: Boolean) {
        debounceAction({
            replaceWithBackStack(StoreMainFragment())
        }, fromUser)
    }

    override fun openPack(data: EditingData, fromUser: Boolean) {
        debounceAction({
            replaceWithBackStack(StorePackFragment())
        }, fromUser)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun openPro(data: EditingData, fromUser: Boolean) {
        debounceAction({
            InAppActivity.open(this, data)
        }, fromUser)
    }

    /**
     * Inside the lambda, popBackStack() with no arguments resolves to the BaseActivity helper, not
     * back to this override. The same holds for backTo below.
     */
    override fun popBackStack(fromUser: Boolean) {
        debounceAction({
            popBackStack()
        }, fromUser)
    }

    override fun backTo(className: String, fromUser: Boolean) {
        debounceAction({
            backTo(className)
        }, fromUser)
    }

    /**
     * This route is not debounced and clears the back stack immediately.
     */
    override fun clearStack() {
        clearBackStack()
    }

    /**
     * Created during construction, with this activity passed as both arguments.
     */
    val router = StoreRouterController(this, this)

    /**
     * The current fragment comes from ROOT_ID; without one, the default back behaviour runs
     * directly.
     */
    override fun onBackPressed() {
        currentFragment()?.let { current ->
            if (!router.back(current)) {
                super.onBackPressed()
            }
        } ?: run {
            super.onBackPressed()
        }
    }

    companion object {

        fun open(activity: MainActivity) {
            activity.startActivity(Intent(activity, StoreActivity::class.java))
        }
    }
}
