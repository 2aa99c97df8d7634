package com.lordevio.ui.tools.editor

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lordevio.core.items.StorePack
import com.lordevio.ui.edit.player.property.TextProperty

/**
 * Edits the text of a TextProperty and hands the result to the screen that implements Listener.
 * Blank text is handed on too: the screen removes the property then.
 */
class DialogEditText : DialogFragment() {

    interface Listener {
        fun onTextChanged(textProperty: TextProperty)
    }

    // Opens a locked style pack; the dialog offers no style packs yet, so it is only kept
    private var packListener: ((StorePack<*>) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val property = requireArguments().getParcelable<TextProperty>(EXTRA_PROPERTY)!!
        val input = EditText(requireContext()).apply {
            // An id lets the view keep what was typed when the dialog is recreated
            id = android.R.id.edit
            setText(property.text)
            setSelection(text.length)
        }
        return AlertDialog.Builder(requireContext())
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener()?.onTextChanged(property.copy(text = input.text.toString()))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    // The screen that opened the dialog: the activity's fragment that listens for texts
    private fun listener(): Listener? =
        activity?.supportFragmentManager?.fragments?.firstOrNull { it is Listener && it.isResumed } as? Listener

    companion object {
        private const val EXTRA_PROPERTY = "property"

        fun newInstance(property: TextProperty, packListener: (StorePack<*>) -> Unit) = DialogEditText().apply {
            arguments = Bundle().apply { putParcelable(EXTRA_PROPERTY, property) }
            this.packListener = packListener
        }
    }
}
