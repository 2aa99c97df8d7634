/*
 * Declares the navigation operations used by the router controllers and screens: returning to a
 * fragment by class name, clearing or popping the stack, confirming interruptions, and opening
 * each editing screen with its EditingData. Most openers take fromUser defaulting to false, and
 * the controllers pass true when moving on a back action.
 */
package editor.video.motion.fast.slow.view.router

import androidx.fragment.app.Fragment

import editor.video.motion.fast.slow.view.widget.editor.model.TextModelView

interface MainRouter : Router {

    fun backTo(className: String, fromUser: Boolean = false)

    fun clearStack()

    fun popBackStack(fromUser: Boolean)

    fun showAlertInterrupt(callback: () -> Unit)

    /**
     * Called with no arguments, this starts from a fresh EditingData().
     */
    fun openChooseEffect(data: EditingData = EditingData(), fromUser: Boolean = false)

    fun openStopMotion(data: EditingData, fromUser: Boolean = false)

    fun openVideos(data: EditingData, fromUser: Boolean = false)

    fun openCut(data: EditingData, fromUser: Boolean = false)

    fun openMultiTools(data: EditingData, fromUser: Boolean = false)

    fun openMultiSpeed(data: EditingData, fromUser: Boolean = false)

    fun openProcessing(data: EditingData, fromUser: Boolean = false)

    fun openCutProcessing(data: EditingData, fromUser: Boolean = false)

    fun openTools(data: EditingData, fromUser: Boolean = false)

    fun openStickers(parent: Fragment? = null)

    fun openEditText(textViewModelView: TextModelView, parent: Fragment? = null)

    fun openSpeed(data: EditingData, fromUser: Boolean = false)

    fun openCompleted(data: EditingData, fromUser: Boolean = false)

    fun openStopMotionGallery()

    fun openInstagram()

    fun openVk()

    fun showDonation(fromPush: Boolean = false)

    fun showPopUpDonation()

    fun showPopupPrivacyPolicy()

    fun showPrivacyPolicy()

    fun showContest()

    fun showStore()

    fun openInApp(data: EditingData, fromUser: Boolean = false)

    fun openStore()

    /**
     * Has an empty default body, so implementers need not override it, and calling it does nothing
     * unless they do.
     */
    fun showRewordedWatermark() {}

}
