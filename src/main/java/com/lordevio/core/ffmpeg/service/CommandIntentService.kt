/*
 * Runs CommandHandler calls on the IntentService worker thread, one intent after another. The
 * companion builds three kinds of intent, each tagged by EXTRA_TYPE: a Project for an id, a single
 * parcelled Command, or a stop. onHandleIntent reads the tag and hands the extras to the injected
 * singleton handler.
 */
package com.lordevio.core.ffmpeg.service

import android.app.IntentService
import android.content.Context
import android.content.Intent

import com.lordevio.ui.App
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.ui.router.Project

import javax.inject.Inject

class CommandIntentService : IntentService("CodecIntentService") {

    /**
     * Filled by the init block below, so it is set before onHandleIntent runs.
     */
    @Inject
    lateinit var handler: CommandHandler

    companion object {
        private const val EXTRA_TYPE = "extra.TYPE"
        private const val EXTRA_ID = "extra.ID"
        private const val EXTRA_DATA = "extra.DATA"
        private const val TYPE_SIMPLE = "type.SIMPLE"
        private const val TYPE_EDITING_DATA = "type.EDITING_DATA"
        private const val TYPE_STOP = "type.STOP"

        fun start(context: Context, id: Long, data: Project) {
            val intent = Intent(context, CommandIntentService::class.java)
            intent.putExtra(EXTRA_ID, id)
            intent.putExtra(EXTRA_TYPE, TYPE_EDITING_DATA)
            intent.putExtra(EXTRA_DATA, data)
            context.startService(intent)
        }

        fun sendCommand(context: Context, command: Command) {
            val intent = Intent(context, CommandIntentService::class.java)
            intent.putExtra(EXTRA_TYPE, TYPE_SIMPLE)
            intent.putExtra(EXTRA_ID, command.id)
            intent.putExtra(EXTRA_DATA, command)
            context.startService(intent)
        }

        /**
         * Kills the running ffmpeg and GL work; IntentService queues it behind nothing, since
         * onHandleIntent returns as soon as a stack is started.
         */
        fun stop(context: Context) {
            val intent = Intent(context, CommandIntentService::class.java)
            intent.putExtra(EXTRA_TYPE, TYPE_STOP)
            context.startService(intent)
        }
    }

    init {
        // Injection happens in the constructor rather than in onCreate, so App.appComponent has to
        // exist when Android creates the service.
        App.appComponent.injectFfmpegService(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        val type = intent.getStringExtra(EXTRA_TYPE)
        // Any other type, including a missing one, throws.
        when (type) {
            TYPE_EDITING_DATA -> {
                // A missing id becomes -1L, which executeCommand compares with the held stack like
                // any other id.
                val id = intent.getLongExtra(EXTRA_ID, -1L)
                // A missing Project ends the intent silently, with no broadcast.
                val data = intent.getParcelableExtra<Project>(EXTRA_DATA) ?: return
                handler.executeCommand(id, data)
            }
            TYPE_SIMPLE -> {
                val command = intent.getParcelableExtra<Command>(EXTRA_DATA) ?: return
                handler.executeSingle(command)
            }
            TYPE_STOP -> handler.cancel()
            else -> throw IllegalArgumentException("$type is not supported")
        }
    }
}
