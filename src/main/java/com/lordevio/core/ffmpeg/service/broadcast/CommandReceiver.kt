/*
 * Receivers filter on id and dispatch on a kind extra, while the static senders stamp every intent
 * with the one action, the id and the kind. Each register call must be paired with unregister,
 * passing the receiver it returned.
 */
package com.lordevio.core.ffmpeg.service.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Carries the engine's progress, errors and results to the screen over a local broadcast, one
 * action for all ids; each receiver keeps only the id it registered for.
 */
class CommandReceiver(private val listener: CommandListener, private val id: Long) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing id reads as -1, so an untagged intent is dropped unless a receiver registered
        // with -1.
        if (intent.getLongExtra(EXTRA_ID, -1L) != id) return
        // A missing or unknown kind matches no branch and is ignored.
        when (intent.getStringExtra(EXTRA_KIND)) {
            // The listener takes (progress, total, step) but broadcastProgress takes (progress,
            // step, count); the extra names keep the values straight.
            KIND_PROGRESS -> listener.onProgress(
                intent.getIntExtra(EXTRA_PROGRESS, 0),
                intent.getIntExtra(EXTRA_TOTAL, 0),
                intent.getIntExtra(EXTRA_STEP, 0)
            )
            // A missing code reads as 0, which is ProcessingError.UNKNOWN.
            KIND_ERROR -> listener.onError(intent.getIntExtra(EXTRA_CODE, 0))
            KIND_SUCCESS -> listener.onSuccess(intent.getStringExtra(EXTRA_RESULT))
        }
    }

    companion object {
        private const val ACTION = "fast.motion.app.action.COMMAND"
        private const val EXTRA_ID = "extra.ID"
        private const val EXTRA_KIND = "extra.KIND"
        private const val EXTRA_PROGRESS = "extra.PROGRESS"
        private const val EXTRA_STEP = "extra.STEP"
        private const val EXTRA_TOTAL = "extra.TOTAL"
        private const val EXTRA_CODE = "extra.CODE"
        private const val EXTRA_RESULT = "extra.RESULT"
        private const val KIND_PROGRESS = "progress"
        private const val KIND_ERROR = "error"
        private const val KIND_SUCCESS = "success"

        /**
         * Registered through LocalBroadcastManager, so only broadcasts sent in this process
         * through the same manager reach it.
         */
        fun register(context: Context, listener: CommandListener, id: Long): BroadcastReceiver {
            val receiver = CommandReceiver(listener, id)
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(ACTION))
            return receiver
        }

        /**
         * A null receiver is a no-op, so a receiver that was never registered can be passed.
         */
        fun unregister(context: Context, receiver: BroadcastReceiver?) {
            receiver ?: return
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }

        /**
         * The engine's order: percent of the step, the 1-based step, the number of steps.
         */
        fun broadcastProgress(context: Context, id: Long, progress: Int, step: Int, count: Int) =
            send(context, id, KIND_PROGRESS) {
                putExtra(EXTRA_PROGRESS, progress)
                putExtra(EXTRA_STEP, step)
                putExtra(EXTRA_TOTAL, count)
            }

        fun broadcastError(context: Context, id: Long, code: Int) =
            send(context, id, KIND_ERROR) { putExtra(EXTRA_CODE, code) }

        fun broadcastSuccess(context: Context, id: Long, path: String?) =
            send(context, id, KIND_SUCCESS) { putExtra(EXTRA_RESULT, path) }

        /**
         * Action, id and kind are set before the extras lambda runs, so every kind carries the
         * same header. For example, broadcastError(ctx, 7, 3) sends id 7, kind "error" and code 3.
         */
        private fun send(context: Context, id: Long, kind: String, extras: Intent.() -> Unit) {
            val intent = Intent(ACTION).putExtra(EXTRA_ID, id).putExtra(EXTRA_KIND, kind).apply(extras)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }
}
