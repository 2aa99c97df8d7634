/*
 * Callbacks a processing screen receives for progress, failure and success.
 */
package com.lordevio.ui.processing.presenter

interface ProcessingView {
    fun onProgress(progress: Int, total: Int, step: Int)
    fun onError(code: Int)
    fun onSuccess(path: String?)
}
