/*
 * Inflates dialog_warning and wraps its root with the confirm, dismiss and close views, found by
 * id, so a caller gets typed handles from one call.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fast.motion.app.R

/**
 * The view binding of dialog_warning, written by hand: this build generates no bindings.
 */
class DialogWarningBinding private constructor(
    val root: View,
    val confirmButton: View,
    val dismissButton: View,
    val closeButton: View
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogWarningBinding {
            // The root is inflated unattached, then added only when attachToParent is true; a null
            // parent leaves it detached.
            val root = inflater.inflate(R.layout.dialog_warning, parent, false)
            if (attachToParent) parent?.addView(root)
            return DialogWarningBinding(
                root,
                root.findViewById(R.id.confirmButton),
                root.findViewById(R.id.dismissButton),
                root.findViewById(R.id.closeButton)
            )
        }
    }
}
