package app.base.common.extensions

import androidx.fragment.app.Fragment
import app.log.Logger
import com.lordevio.ui.base.extensions.showToast
import fast.motion.app.R

/**
 * Tells the user that processing failed. The code (a ProcessingError code) goes to the log only:
 * none of the errors is something the user can fix.
 */
object ErrorUtils {
    fun show(fragment: Fragment, code: Int) {
        Logger.errorTagged("Processing", "error code $code")
        fragment.showToast(R.string.error_unknown)
    }
}
