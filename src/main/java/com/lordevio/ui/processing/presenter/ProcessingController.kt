/*
 * Connects the processing service to a screen. startProcessing registers a CommandReceiver for the
 * job id and starts CommandIntentService. The receiver's progress, error and success callbacks
 * arrive here and are passed to the attached ProcessingView, or dropped while none is attached.
 */
package com.lordevio.ui.processing.presenter

import android.content.BroadcastReceiver
import android.content.Context
import app.di.reset
import com.lordevio.core.ffmpeg.service.CommandIntentService
import com.lordevio.core.ffmpeg.service.broadcast.CommandListener
import com.lordevio.core.ffmpeg.service.broadcast.CommandReceiver
import com.lordevio.ui.App
import com.lordevio.ui.router.Project

open class ProcessingController(private val context: Context) : CommandListener {

    private var view: ProcessingView? = null
    private var receiver: BroadcastReceiver? = null

    fun setView(view: ProcessingView) {
        this.view = view
    }

    override fun onProgress(progress: Int, total: Int, step: Int) {
        view?.onProgress(progress, total, step)
    }

    fun stopService() {
        CommandIntentService.stop(context)
    }

    override fun onError(code: Int) {
        view?.onError(code)
    }

    override fun onSuccess(result: String?) {
        view?.onSuccess(result)
    }

    open fun startProcessing(id: Long, project: Project) {
        // The receiver is registered before the service starts, so broadcasts sent for this id
        // reach this listener; the handle is kept for unregisterReceiver.
        this.receiver = CommandReceiver.register(context, this, id)
        CommandIntentService.start(context, id, project)
    }

    fun restartProcessing(id: Long, project: Project) {
        // The old receiver is dropped before startProcessing registers a new one, so callbacks are
        // not delivered twice.
        App.appComponent.reset()
        unregisterReceiver()
        startProcessing(id, project)
    }

    fun detachView() {
        this.view = null
    }

    fun unregisterReceiver() {
        CommandReceiver.unregister(context, receiver)
    }
}
