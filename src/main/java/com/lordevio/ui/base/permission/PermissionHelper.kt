package com.lordevio.ui.base.permission

import android.content.pm.PackageManager
import android.view.View
import androidx.fragment.app.Fragment
import com.lordevio.ui.base.BaseFragment

/**
 * Runs an action once its permission is granted. BaseFragment binds it to each view it creates
 * and forwards the permission results and onResume to it.
 */
class PermissionHelper {

    private var fragment: Fragment? = null
    private var view: View? = null

    // Actions waiting for the answer to a request, by request code
    private val pending = mutableMapOf<Int, () -> Unit>()

    fun bind(fragment: Fragment, view: View) {
        this.fragment = fragment
        this.view = view
    }

    fun release() {
        fragment = null
        view = null
        pending.clear()
    }

    /**
     * Runs the action at once when the permission is held; otherwise asks for it, and the action
     * runs on the next resume() if the user grants it.
     */
    fun request(permission: Permission, action: () -> Unit) {
        val fragment = fragment ?: return
        if (permission.isGranted(fragment.requireContext())) {
            action()
        } else {
            pending[permission.requestCode] = action
            fragment.requestPermissions(permission.permissions, permission.requestCode)
        }
    }

    /**
     * A denied request drops its action. A granted one waits for resume(), which follows the
     * result, so the action may change fragments safely.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            pending.remove(requestCode)
        }
    }

    fun resume() {
        val context = fragment?.context ?: return
        for (permission in Permission.values()) {
            if (pending.containsKey(permission.requestCode) && permission.isGranted(context)) {
                val action = pending.remove(permission.requestCode) ?: continue
                // Posted so the action runs after the fragment has finished resuming
                view?.post(action)
            }
        }
    }
}

fun BaseFragment.requestPermission(permission: Permission, action: () -> Unit) =
    permissionHelper.request(permission, action)
