/*
 * Shows a one-time tutorial dialog for a speed action. show checks uiPreferences with
 * SPEED_TUTORIAL_KEY and passes the action's ordinal in the arguments. onViewCreated turns that
 * ordinal back into an Action and shows the matching buttons. Any click on the layout or on either
 * button marks the key done and dismisses the dialog.
 */
package com.lordevio.ui.dialog.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.lordevio.ui.App
import com.lordevio.ui.dialog.BaseDialog
import com.lordevio.ui.router.Action
import fast.motion.app.R
import kotlinx.android.synthetic.main.v2_tutorial_speed_fragment.*
import com.lordevio.ui.base.extensions.hide as makeGone
import com.lordevio.ui.base.extensions.show as makeVisible

class SpeedTutorialDialog : BaseDialog(), View.OnClickListener {
    private var selectedAction = Action.None

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the ordinal falls back to 0, the first Action constant. The stored
        // ordinal only maps back correctly while the Action order stays the same.
        selectedAction = Action.values()[arguments?.getInt("action") ?: 0]
        updateSpeedButtons()
        layout.setOnClickListener(this)
        fast.setOnClickListener(this)
        slow.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The key is marked before dismissing, and it is the same key that show checks.
        App.uiPreferences.markDone(SPEED_TUTORIAL_KEY)
        dismiss()
    }


    private fun updateSpeedButtons() {
        // Fast leaves only the fast button visible, Slow only the slow one, and any other action
        // shows both.
        when (selectedAction) {
            Action.Fast -> {
                fast.makeVisible()
                slow.makeGone()
            }
            Action.Slow -> {
                fast.makeGone()
                slow.makeVisible()
            }
            else -> {
                fast.makeVisible()
                slow.makeVisible()
            }
        }
        title.text = getString(R.string.tutorial_effect_add)
    }


    companion object {
        private const val SPEED_TUTORIAL_KEY = "tutorial_speed_dialog"

        fun show(activity: AppCompatActivity, action: Action) {
            if (App.uiPreferences.shouldShow(SPEED_TUTORIAL_KEY)) {
                val dialog = SpeedTutorialDialog()
                dialog.arguments = Bundle().apply {
                    putInt("action", action.ordinal)
                }
                dialog.show(activity.supportFragmentManager, SpeedTutorialDialog::class.java.name)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.v2_tutorial_speed_fragment, container)
}
