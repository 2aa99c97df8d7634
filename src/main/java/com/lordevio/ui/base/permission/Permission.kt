package com.lordevio.ui.base.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Runtime permissions the screens ask for, each with the Android permissions it stands for.
 */
enum class Permission(vararg val permissions: String) {
    Storage(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    Camera(Manifest.permission.CAMERA),
    Microphone(Manifest.permission.RECORD_AUDIO);

    // One request code per permission, kept within the 16 bits fragments allow
    val requestCode: Int get() = REQUEST_CODE_BASE + ordinal

    fun isGranted(context: Context): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    companion object {
        private const val REQUEST_CODE_BASE = 700
    }
}
