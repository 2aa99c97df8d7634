package com.lordevio.ui.dialog.warning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lordevio.ui.dialog.BaseDialog
import databinding.DialogWarningBinding

class WarningDialog : BaseDialog() {

    interface WarningListener {
        fun onConfirm()
    }

    /**
     * Looked up from the target fragment on every access. It is null when the target does not
     * implement WarningListener, and then a click only runs dismiss().
     */
    val listener: WarningListener? get() = targetFragment as? WarningListener
    private var binding: DialogWarningBinding? = null

    companion object {
        fun show(target: Fragment): WarningDialog? {
            // A target that is not attached to an activity gets null back, and nothing is shown.
            val activity = target.activity ?: return null
            val fragment = WarningDialog()
            fragment.setTargetFragment(target, 0)
            return fragment.also { it.show(activity.supportFragmentManager, WarningDialog::class.java.name) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogWarningBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the dialog holds no reference to the destroyed view hierarchy.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no binding there are no views, so no click listeners are attached.
        val binding = binding ?: return

        binding.confirmButton.setOnClickListener(this::onConfirmClick)
        binding.dismissButton.setOnClickListener(this::onDismissClick)
        binding.closeButton.setOnClickListener(this::onCloseClick)
    }

    private fun onConfirmClick(view: View) {
        // The listener runs before dismiss(), while the dialog is still in place.
        listener?.onConfirm()
        dismiss()
    }

    private fun onDismissClick(view: View) = dismiss()

    private fun onCloseClick(view: View) = dismiss()
}
