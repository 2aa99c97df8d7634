/*
 * A bottom sheet panel that records an audio track against a video, plays it back, trims it and
 * hands the file to a listener. The record button's state decides what a click does and which side
 * buttons show. Recorder state changes start and stop the elapsed-time timer. When recording
 * finishes, they also build a TrackPlayer for the file. attachPlayerView has to run before the
 * sheet is used, because it stores the video player and its startMs and maxMs and opens the sheet.
 * onShow then creates the recorder. Seeking keeps track and video aligned at startMs plus the
 * track offset.
 */
package com.lordevio.ui.tools.record

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import com.lordevio.ui.base.extensions.showToast
import com.lordevio.ui.base.extensions.TimeFormat
import com.lordevio.ui.common.widget.bottom.LazyBottomSheetView
import com.lordevio.ui.edit.player.Player
import com.lordevio.ui.edit.player.PlayerEventDispatcher
import com.lordevio.ui.edit.player.TrackPlayer
import com.lordevio.ui.edit.player.playback.PlaybackListener
import com.lordevio.ui.edit.player.playback.PlayerState
import com.lordevio.ui.edit.player.property.TrackProperty
import fast.motion.app.R
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.layout_panel_record.view.*
import io.reactivex.Flowable

class BottomRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LazyBottomSheetView(
    context,
    attrs,
    defStyleAttr
), PlaybackListener<Uri>, PlayerEventDispatcher.Listener {

    var recordPanelListener: RecordPanelListener? = null
    var player: TrackPlayer? = null
    var playerView: Player? = null

    var timerDisposable: io.reactivex.disposables.Disposable? = null
    var startMs: Long = 0
    var maxMs: Long = 0

    private lateinit var recorder: Recorder

    init {
        // Inflating has to come first because bindRecordButton and the click listeners below use
        // the inflated views.
        inflate(context, R.layout.layout_panel_record, this)
        bindRecordButton()

        close.setOnClickListener {
            resetRecording()
            close()
        }
        delete.setOnClickListener {
            resetRecording()
        }
        recordPlay.setOnClickListener {
            when (recordPlay.state) {
                RecordState.RECORD_READY -> startRecording()
                // Passing false tells the listener that playback stopped, since the user ended
                // recording and not the video's end.
                RecordState.RECORDING -> stopRecording(false)
                RecordState.PLAY_READY -> startPlayback()
                RecordState.PLAYING -> pausePlayback()
            }
        }

        cut.setOnClickListener {
            val fraction = timelineScroll.progress()
            // A fraction of 1 is the very end of the track, so there is nothing to cut there;
            // otherwise the player and the timeline are cut at the same fraction.
            if (fraction < 1f) {
                player?.cut(fraction)
                timeline.cut(fraction)
            }
        }

        done.setOnClickListener {
            val uri = recorder.outputFile()?.let(Uri::fromFile)
            if (uri != null) {
                // The ratio places the track within the video: a startMs of 2000 with a maxMs of
                // 10000 gives 0.2.
                recordPanelListener?.onRecordReady(uri, startMs / maxMs.toFloat(), timeline.duration)
            }
            resetRecording()
            close()
        }
        timelineScroll.setScrollListener {
            seekTo(it)
        }
    }

    // Ticks every millisecond while recording to refresh the elapsed time and the timeline.
    private fun startTimer() {
        // Dropping ticks under backpressure is harmless, because each tick recomputes the elapsed
        // time from the clock and not from the tick count.
        timerDisposable = Flowable.defer {
            Flowable.interval(
                0,
                1,
                TimeUnit.MILLISECONDS
            ).onBackpressureDrop()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            val ms = System.currentTimeMillis() - recorder.startTime()
            trackTime.text = TimeFormat.format(System.currentTimeMillis() - recorder.startTime())
            timeline.duration = ms
            val amplitude = recorder.amplitude()
            timeline.addSample(ms, amplitude)
        }
    }

    private fun bindRecordButton() {
        // Each state first hides all four side buttons and then shows its own set, so RECORDING
        // leaves none visible; setting this listener also applies the current state at once.
        recordPlay.stateListener = { state ->
            close.hide()
            delete.hide()
            cut.hide()
            done.hide()
            when (state) {
                RecordState.RECORD_READY -> {
                    close.show()
                }
                RecordState.PLAYING -> {
                    close.show()
                    done.show()
                }
                RecordState.PLAY_READY -> {
                    close.show()
                    delete.show()
                    cut.show()
                    done.show()
                }
                RecordState.RECORDING -> Unit
            }
        }
    }

    private fun startPlayback() {
        val player = player

        // The track player only exists after the recorder reports RECORDED, so a missing player is
        // shown as an error and the panel is reset.
        if (player == null) {
            context.showToast(R.string.error_unknown)
            resetRecording()
            return
        }
        // At the end of the track a click does nothing; the user has to scroll back first.
        if (player.progress() >= 1f) {
            return
        }
        recordPlay.state = RecordState.PLAYING
        timelineScroll.setCanScroll(false)
        recordPanelListener?.onPlaybackStarted()
        this.player?.play()
    }

    private fun pausePlayback() {
        // The guard means repeated calls from onProgress or the video-end callback only act once.
        if (recordPlay.state == RecordState.PLAYING) {
            timelineScroll.setCanScroll(true)
            recordPanelListener?.onPlaybackStopped()
            recordPlay.state = RecordState.PLAY_READY
            player?.pause()
            playerView?.player?.pause()
        }
    }

    /**
     * Returns to a blank panel: the track player is released, the video goes back to startMs, and
     * the recorder, timeline and time label are cleared.
     */
    private fun resetRecording() {
        recordPlay.state = RecordState.RECORD_READY
        releasePlayer()
        playerView?.player?.seekToMs(startMs)
        recorder.reset()
        timelineScroll.reset()
        timeline.reset()
        trackTime.text = TimeFormat.format(0)
    }

    private fun createRecorder() {
        recorder = Recorder()
        recorder.setStateListener { state ->
            if (state == Recorder.RecorderState.RECORDED) {
                val uri = recorder.outputFile()?.let(Uri::fromFile)
                if (uri != null) {
                    // The track is sized to the video's duration; playerView must already be set
                    // by attachPlayerView, or this line throws.
                    val property = TrackProperty.create(context, uri, playerView!!.duration, 0f)
                    player = TrackPlayer(context, property)
                } else {
                    context.showToast(R.string.error_unknown)
                    resetRecording()
                }
            }
            // The timer runs only while the recorder is RECORDING; every other state disposes it.
            when (state) {
                Recorder.RecorderState.IDLE,
                Recorder.RecorderState.ERROR -> {
                    timerDisposable?.dispose()
                }
                Recorder.RecorderState.RECORDING -> {
                    startTimer()
                }
                Recorder.RecorderState.RECORDED -> {
                    timerDisposable?.dispose()
                }
            }
        }
    }

    private fun startRecording() {
        recordPanelListener?.onPlaybackStarted()
        recorder.start(context)
        // Scrolling is locked while recording so the timeline cannot be moved under a growing
        // track.
        timelineScroll.setCanScroll(false)
        recordPlay.state = RecordState.RECORDING
    }

    private fun stopRecording(pauseVideoPlayer: Boolean = true) {
        if (recordPlay.state == RecordState.RECORDING) {
            recordPlay.state = RecordState.PLAY_READY
            if (!pauseVideoPlayer) {
                recordPanelListener?.onPlaybackStopped()
            }
            recorder.stop()
            timeline.finish()
            timelineScroll.setCanScroll(true)
            // If the track player exists by now, the panel registers for its progress, which
            // drives onProgress.
            player?.addListener(this)
        }
    }

    private fun seekTo(progress: Float) {
        player?.seekTo(progress)
        // With a duration of 8000 ms and a progress of 0.25, ms is 2000; a startMs of 1000 and a
        // maxMs of 20000 then seek the video to 3000/20000 = 0.15.
        val ms = (timeline.duration * progress).toLong()
        playerView?.player?.seekToProgress((startMs + ms) / maxMs.toFloat())
        trackTime.text = TimeFormat.format(ms)
    }

    /**
     * Detaches from the video, from the track player and from the timer, so a hidden panel no
     * longer reacts to playback.
     */
    override fun onHide() {
        super.onHide()
        resetRecording()
        playerView?.player?.pause()
        playerView?.setEndListener(null)
        player?.removeListener(this)
        playerView?.player?.eventDispatcher()?.removeListener(this)
        timerDisposable?.dispose()
    }

    override fun onShow() {
        super.onShow()
        createRecorder()
        resetRecording()
    }

    override fun onProgress(progress: Float) {
        val player = player
        // The passed progress is ignored; the fraction is read from the track player, and only
        // while the button is PLAYING.
        if (player != null && recordPlay.state == RecordState.PLAYING) {
            val fraction = player.progress()
            timelineScroll.scrollToProgress(fraction)
            if (fraction >= 1f) {
                // Reaching a fraction of 1 pauses playback only once the player also reports
                // completion.
                if (player.isCompleted()) {
                    pausePlayback()
                }
            }
            val ms = (timeline.duration * fraction).toLong()
            trackTime.text = TimeFormat.format(ms)
        }
    }

    @SuppressLint("SetTextI18n")
    fun attachPlayerView(context: Context, videoPlayer: Player) {
        playerView = videoPlayer
        videoPlayer.player?.pause()
        // When the video ends during recording, recording stops and the video is paused here, so
        // onPlaybackStopped is not sent.
        videoPlayer.setEndListener {
            stopRecording(pauseVideoPlayer = true)
            playerView?.player?.pause()
        }
        playerView?.player?.eventDispatcher()?.addListener(this)
        // Both bounds fall back to 0 when the view has no player.
        startMs = videoPlayer.player?.startMs() ?: 0
        maxMs = videoPlayer.player?.maxMs() ?: 0
        open()
    }

    fun releasePlayer() {
        player?.release()
        player = null
    }

    override fun onPlaybackStateChanged(playerState: PlayerState, uri: Uri?, isVideoEnd: Boolean) {
        // The video ending during track playback pauses the track as well.
        if (playerState == PlayerState.ENDED && isVideoEnd) {
            pausePlayback()
        }
    }

    override fun onError(exception: Exception?) {}
}
