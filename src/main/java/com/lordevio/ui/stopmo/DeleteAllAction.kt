/*
 * Action that asks for confirmation in an AlertDialog and calls presenter.onDeleteAll only when
 * the positive button is tapped. If the fragment has no activity, no dialog is shown.
 */
package com.lordevio.ui.stopmo

import androidx.appcompat.app.AlertDialog

import fast.motion.app.R

internal class DeleteAllAction(
        private val fragment: StopMotionGalleryFragment
) : () -> Unit {

    override fun invoke() {
        fragment.activity?.let { activity ->
            AlertDialog.Builder(activity)
                    .setMessage(R.string.delete_stop_mo)
                    .setPositiveButton(R.string.stop_mo_yes) { _, _ -> fragment.presenter.onDeleteAll() }
                    .setNegativeButton(R.string.stop_mo_no, null)
                    .show()
        }
    }

}
