/*
 * Holds the state the processing screens share: the command id and the processing start time. Both
 * survive recreation through the saved instance state bundle. The presenter is injected in
 * onCreate, and onViewCreated restores or issues the values and binds the view. Each resume starts
 * processing with the current id, and each pause unregisters the presenter's receiver. A command
 * id of -1 means none has been assigned yet.
 */
package com.lordevio.ui.processing

import android.os.Bundle
import android.view.View
import com.lordevio.core.ffmpeg.entity.Command
import com.lordevio.ui.App
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.processing.presenter.ProcessingController
import com.lordevio.ui.processing.presenter.ProcessingView
import javax.inject.Inject
import kotlin.random.Random

abstract class ExecuteFragment : MainBaseFragment(), ProcessingView {
    private var commandId: Long = -1
    @Inject
    lateinit var presenter: ProcessingController
    private var processingStartTime: Long = -1

    /**
     * Returns null when the fragment is detached, when the lookup throws, or when getIdentifier
     * yields 0 because no drawable has that name.
     */
    private fun getDrawableId(name: String): Int? {
        val context = context ?: return null
        return try {

            val id = context.resources.getIdentifier(name,
                "drawable", context.packageName)
            if (id == 0) {
                null
            } else {
                id
            }
        } catch (exception: Exception) {
            null
        }

    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    protected fun getCommandId(): Long = commandId

    /**
     * Only names that resolve to a drawable are candidates. At least one must exist, because
     * Random.nextInt(0, 0) throws on an empty range.
     */
    fun pickRandomGif() = gifNames.mapNotNull { getDrawableId(it) }.let { keys -> keys[Random.nextInt(0, keys.size)] }

    fun getDurationBucket(): String {
        // Elapsed processing time in seconds
        val duration = (System.currentTimeMillis() - processingStartTime) / 1000
        return when (duration) {
            in 0..10 -> "short"
            in 11..30 -> "medium"
            in 31..60 -> "long"
            in 61..120 -> "too long"
            else -> "extra"
        }
    }

    /**
     * Stops the presenter's service only; the view itself is detached in onDestroyView.
     */
    fun detachPresenter() {
        presenter.stopService()
    }

    override fun onPause() {
        super.onPause()
        presenter.unregisterReceiver()
    }

    protected fun setCommandId(commandId: Long) {
        this.commandId = commandId
    }

    fun setProcessingStartTime(processingStartTime: Long) {
        this.processingStartTime = processingStartTime
    }

    override fun onResume() {
        super.onResume()
        // Each resume calls startProcessing with the same command id, so the presenter sees a
        // resumed run under an unchanged id. The project must be set by then.
        presenter.startProcessing(commandId, project!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("command_id", commandId)
        outState.putLong("processing_start_time", processingStartTime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val currentTime = System.currentTimeMillis()
        // On a restore the saved start time is kept, so the duration bucket covers the whole run
        // rather than restarting at recreation.
        processingStartTime = savedInstanceState?.getLong("processing_start_time", currentTime) ?: currentTime
        if (savedInstanceState != null) {
            commandId = savedInstanceState.getLong("command_id", -1)
        }
        // No command restored from saved state: start a new one
        if (commandId == -1L) {
            // A new session starts only when a new command id is issued, never on a restore that
            // brought a saved id.
            App.appComponent.sessionTracker.start()
            commandId = Command.nextId()
        }

        presenter.setView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated and onResume use the lateinit
        // presenter.
        App.appComponent.injectExecute(this)
    }

    companion object {
        private val gifNames = arrayOf("processing_cat_box", "processing_love", "processing_girl",
            "processing_stop", "processing_anime")
    }
}
