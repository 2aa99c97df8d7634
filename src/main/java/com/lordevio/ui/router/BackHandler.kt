package com.lordevio.ui.router

/**
 * A screen that takes Back itself before the router does; true when it consumed the press.
 */
interface BackHandler {
    fun onBackPressed(): Boolean = false
}
