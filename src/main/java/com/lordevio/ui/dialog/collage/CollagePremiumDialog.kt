/*
 * Shows a full-screen dialog that offers a collage background and, when confirmed, hands it back
 * to the fragment that opened it. show() puts the background into the arguments and sets the
 * caller as target fragment. onViewCreated reads the background back and wires the confirm and
 * close buttons. The listener is looked up through the target when confirm is clicked, so the
 * result reaches the caller only if it implements CollageBackgroundListener; otherwise confirm
 * just dismisses.
 */
package com.lordevio.ui.dialog.collage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.dialog.BaseDialog
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds

class CollagePremiumDialog : BaseDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.collage_premium_dialog, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null if no arguments or no background were passed; confirm then dismisses
        // without a callback.
        val background = arguments
            ?.getParcelable<CollageBackground>(EXTRA_BACKGROUND)

        (this.view?.findViewById<View>(ViewIds.confirmButton) as TextView).setOnClickListener {
            background?.let { listener?.onBackgroundSelected(it) }
            dismiss()
        }

        (this.view?.findViewById<View>(ViewIds.closeButton) as TextView).setOnClickListener { dismiss() }
    }

    companion object {

        private const val EXTRA_BACKGROUND = "background"

        fun show(target: Fragment, collageBackground: CollageBackground) {
            // If the target is not attached to an activity, nothing is shown and no error is
            // raised.
            val activity = target.activity ?: return
            val dialog = CollagePremiumDialog().apply {
                // The request code is not read here; the target is used only to find the listener.
                setTargetFragment(target, 0)

                val args = Bundle().apply {
                    putParcelable(EXTRA_BACKGROUND, collageBackground)
                }
                setArguments(args)
            }
            // The class name serves as the fragment tag.
            dialog.show(activity.supportFragmentManager, CollagePremiumDialog::class.java.name)
        }
    }

    /**
     * This is re-evaluated on every access and is null when the target is missing or does not
     * implement the interface.
     */
    val listener: CollageBackgroundListener?
        get() = targetFragment as? CollageBackgroundListener

    interface CollageBackgroundListener {
        fun onBackgroundSelected(background: CollageBackground)
    }
}
