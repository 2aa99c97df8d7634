package editor.video.motion.fast.slow.ffmpeg.service

import android.app.IntentService
import android.content.Context
import android.content.Intent

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.ffmpeg.entity.Command
import editor.video.motion.fast.slow.view.router.EditingData

import javax.inject.Inject

/**
 * IntentService handles intents one at a time on a worker thread.
 */
class CommandIntentService : IntentService("CodecIntentService") {

    @Inject
    lateinit var handler: CommandHandler

    companion object {
        private const val EXTRA_TYPE = "extra.TYPE"
        private const val EXTRA_ID = "extra.ID"
        private const val EXTRA_DATA = "extra.DATA"
        private const val TYPE_SIMPLE = "type.SIMPLE"
        private const val TYPE_EDITING_DATA = "type.EDITING_DATA"

        fun sendCommandData(context: Context, id: Long, data: EditingData) {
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
    }

    /**
     * The system creates the service, so the handler is injected here rather than through a
     * constructor.
     */
    init {
        App.getAppComponent().inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        val type = intent.getStringExtra(EXTRA_TYPE)
        // Only TYPE_EDITING_DATA is handled. Any other type, including a missing one, throws.
        when (type) {
            TYPE_EDITING_DATA -> {
                // A missing id becomes -1.
                val id = intent.getLongExtra(EXTRA_ID, -1L)
                val data = intent.getParcelableExtra<EditingData>(EXTRA_DATA)
                handler.executeCommand(id, data)
            }
            else -> throw IllegalArgumentException("$type is not supported")
        }
    }
}
