/*
 * Routes the video editor between its screens. Launch intents become a first screen, and when a
 * fragment finishes, the next EditingData is built from that fragment's views and player and the
 * following step is opened. Every navigation call is forwarded to the wrapped MainRouter, so this
 * class decides where to go and the wrapped router does the opening. The companion picks a
 * subclass per app flavor, and each subclass must supply back handling. EditingData moves forward
 * through copies that fill fields such as original, tempFile, tempTools and result, and the two
 * processing callbacks take a finished job's output path and continue the chain.
 */
package editor.video.motion.fast.slow.view.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SEND
import android.content.Intent.ACTION_VIEW
import android.content.Intent.EXTRA_STREAM
import android.net.Uri
import android.net.Uri.parse
import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.Fragment
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import editor.video.motion.fast.slow.App
import fast.motion.app.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.data.InApps
import editor.video.motion.fast.slow.core.extensions.addToMedia
import editor.video.motion.fast.slow.core.extensions.deleteFile
import editor.video.motion.fast.slow.core.extensions.dimen
import editor.video.motion.fast.slow.core.utils.Flavor
import editor.video.motion.fast.slow.core.utils.PathHelper
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.ffmpeg.entity.Quality
import editor.video.motion.fast.slow.view.activity.MainActivity
import editor.video.motion.fast.slow.view.fragment.CutFragment
import editor.video.motion.fast.slow.view.fragment.MultiSpeedFragment
import editor.video.motion.fast.slow.view.fragment.MultiToolsFragment
import editor.video.motion.fast.slow.view.fragment.SpeedFragment
import editor.video.motion.fast.slow.view.fragment.StopMotionFragment
import editor.video.motion.fast.slow.view.fragment.ToolsFragment
import editor.video.motion.fast.slow.view.widget.EffectToolView
import editor.video.motion.fast.slow.view.widget.MusicToolView
import editor.video.motion.fast.slow.view.widget.SpeedSeekBar
import editor.video.motion.fast.slow.view.widget.editor.model.TextModelView
import editor.video.motion.fast.slow.view.widget.modifier.MultiSpeedView
import editor.video.motion.fast.slow.view.widget.modifier.MultiToolsView
import editor.video.motion.fast.slow.view.widget.range.simple.StateImageView
import editor.video.motion.fast.slow.view.widget.sub.MusicPathStateView
import java.io.File

/**
 * context resolves shared paths, registers media, reads dimensions and hosts the quality dialog.
 * router receives every forwarded call. Because this class also implements MainRouter, it can
 * stand wherever a MainRouter is expected.
 */
abstract class RouterController(
        val context: Context,
        val router: MainRouter) : MainRouter {

    companion object {
        /**
         * KEY_SCREEN carries one of the SCREEN_ values below. handleIntent reads it and removes it
         * from the intent.
         */
        const val KEY_SCREEN = "SCREEN"
        const val SCREEN_MAIN = "main"
        const val SCREEN_CONTEST = "halloween"
        const val SCREEN_DONATION = "donation"
        const val SCREEN_PRO = "pro"
        const val SCREEN_TOOLS = "tools"
        const val SCREEN_STORE = "store"
        /**
         * KEY_FILE holds a file path as a string and KEY_IS_SOURCE_GALLERY holds a boolean. Only
         * the SCREEN_TOOLS branch of handleScreen reads them.
         */
        const val KEY_FILE = "FILE"
        const val KEY_IS_SOURCE_GALLERY = "GALLERY"

        /**
         * The flavor checks run in order and the first match wins. Any flavor not listed falls
         * through to LordevioRouterController.
         */
        fun getInstance(context: Context, router: MainRouter): RouterController = when {
            Flavor.isSlow() -> SlowRouterController(context, router)
            Flavor.isStop() -> StopRouterController(context, router)
            Flavor.isReverse() -> ReverseRouterController(context, router)
            Flavor.isFast() -> FastRouterController(context, router)
            else -> LordevioRouterController(context, router)
        }

        /**
         * Starts MainActivity with a request for the tools screen. The file path and gallery flag
         * travel as extras and are turned back into EditingData by handleScreen once the activity
         * handles the intent.
         */
        fun openToolsByFile(activity: Activity, file: File, isSourceFromGallery: Boolean = false) {
            EditingData().copy(
                    effect = ActionType.FilterEffect,
                    toolsEffect = ActionType.FilterEffect
            ).copy(
                    source = Uri.fromFile(file)
            )
            activity.startActivity(Intent(activity, MainActivity::class.java)
                    .putExtra(KEY_SCREEN, SCREEN_TOOLS)
                    .putExtra(KEY_FILE, file.toString())
                    .putExtra(KEY_IS_SOURCE_GALLERY, isSourceFromGallery))
        }
    }

    /**
     * Returns true only when the intent led to a screen being opened. An explicit screen extra
     * takes priority over the intent action.
     */
    fun handleIntent(intent: Intent?): Boolean {
        val bundle = intent?.extras ?: return false
        if (bundle.containsKey(KEY_SCREEN)) {
            val screen = bundle.getString(KEY_SCREEN)
            // Removing the key means that if the same intent is handled again, it no longer
            // reroutes to that screen and falls through to action handling instead.
            intent.removeExtra(KEY_SCREEN)
            // A key whose value is null is treated as absent, and handling continues with the
            // intent action.
            if (screen != null) {
                return handleScreen(screen, bundle)
            }
        }
        when (intent.action) {
            // A viewed item uses intent.data directly as the source, and true is returned whether
            // or not data is present.
            ACTION_VIEW -> {
                openChooseEffect(EditingData().copy(source = intent.data))
                return true
            }
            ACTION_SEND -> {
                // A shared stream Uri is resolved to a filesystem path through PathHelper and then
                // parsed back into a Uri. If either the stream or the path is null, nothing opens
                // and false is returned.
                val stream = intent.getParcelableExtra<Uri>(EXTRA_STREAM)
                if (stream != null) {
                    val path = PathHelper.getPath(context, stream)
                    if (path != null) {
                        openChooseEffect(EditingData().copy(source = parse(path)))
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Always returns true, including for unknown names, which fall back to the choose-effect
     * screen. Subclasses may override it to add screens.
     */
    open fun handleScreen(screenName: String, params: Bundle): Boolean {
        when (screenName) {
            SCREEN_MAIN -> openChooseEffect()
            SCREEN_CONTEST -> {
                openChooseEffect()//back stack
                showContest()
            }
            SCREEN_DONATION -> {
                openChooseEffect()//back stack
                showDonation(true)
            }
            SCREEN_PRO -> {
                // The pro screen starts from EditingData with both effect fields set to None and
                // iapType set to PRO, and it opens with fromUser false.
                val data = EditingData().copy(
                        effect = ActionType.None,
                        toolsEffect = ActionType.None
                )
                openChooseEffect() //back stack
                openInApp(data.copy(iapType = InApps.PRO), false)
            }
            SCREEN_TOOLS -> {
                // Rebuilds the request sent by openToolsByFile. getBoolean yields false when the
                // gallery flag is missing. The file path must be present, because File rejects a
                // null path.
                val file = params.getString(KEY_FILE)
                val isSourceFromGallery = params.getBoolean(KEY_IS_SOURCE_GALLERY)
                openTools(EditingData().copy(
                        effect = ActionType.FilterEffect,
                        toolsEffect = ActionType.FilterEffect
                ).copy(
                        source = Uri.fromFile(File(file)),
                        isSourceFromGallery = isSourceFromGallery
                ), false)
            }
            SCREEN_STORE -> {
                openChooseEffect()//back stack
                showStore()
            }
            else -> openChooseEffect()
        }
        return true
    }

    /**
     * Chooses the next step from the type of the fragment being left. Each branch throws
     * NullPointerException when the fragment holds no data, and any other fragment type does
     * nothing. A non-null query always forces the processing path in the two tools branches, and
     * it is passed on as audioUri only when it is a Uri.
     */
    open fun next(current: Fragment, query: Any? = null) {
        when (current) {
            is CutFragment -> {
                val data = current.data ?: throw NullPointerException()

                val player = current.player()
                // When trimming is skipped, the untrimmed source becomes original. Slow and Fast
                // go to the speed screen, SlowFast goes to multi-speed, and every other effect
                // goes straight to processing.
                if (player.isSkipTrim) {
                    Tracker.trim(false, player.player.status.duration)
                    when (data.effect) {
                        ActionType.Slow, ActionType.Fast ->
                            openSpeed(data.copy(original = data.source), true)
                        ActionType.SlowFast -> openMultiSpeed(data.copy(original = data.source), true)
                        else -> openProcessing(data.copy(original = data.source), true)
                    }
                    return
                }
                // With a trim, the chosen start and end positions go to cut processing.
                // nextCutCompletePrecessing continues once the cut file exists.
                Tracker.trim(true, player.player.status.duration)
                openCutProcessing(data.copy(
                        original = data.source,
                        startLeft = player.startPosition,
                        startRight = player.endPosition
                ), true)
            }
            is SpeedFragment -> {
                val data = current.data ?: throw NullPointerException()
                val player = current.player()
                // statisticSpeed feeds only the tracker, while speed() is the factor actually
                // applied to the video.
                val speed = player.findViewById<SpeedSeekBar>(R.id.speedSeekBar).statisticSpeed()
                val speedRange = player.findViewById<SpeedSeekBar>(R.id.speedSeekBar).speed()

                Tracker.applyEffect(data.effect, speed)

                // A factor of exactly 1F means no speed change, and this check runs before the
                // Reverse check. For example, Reverse at 1F skips processing entirely, while
                // Reverse at 2F is processed at HIGH quality without a dialog. Slow at 2F opens
                // the quality dialog instead.
                if (speedRange == 1F) {
                    if (Flavor.isNewApp()) {
                        completeAddMedia(data.copy(
                                result = data.source
                        ), data.source.toString())
                    } else {
                        openTools(data, false)
                    }
                    return
                }
                if (data.effect == ActionType.Reverse) {
                    openProcessing(data.copy(
                            tempFile = data.source,
                            isAudioMute = false,
                            quality = Quality.HIGH
                    ), true)
                } else {
                    // The current source becomes tempFile, and the selected player range and speed
                    // go to the dialog. Processing starts only after a quality is picked.
                    openSpeedQuality(data.copy(
                            tempFile = data.source,
                            playerLeft = player.startPosition,
                            playerRight = player.endPosition,
                            isAudioMute = false,
                            speed = speedRange
                    ))
                }
            }
            is ToolsFragment -> {
                val data = current.data ?: throw NullPointerException()
                // The tools branch needs the player view for its effect and audio ranges, so a
                // missing view throws.
                val player = current.playerView() ?: throw NullPointerException()
                val filter = current.applyFilter()
                val effect = current.applyEffect()
                val frame = current.applyFrame()

                Tracker.filter(filter)
                Tracker.effect(effect)
                Tracker.frame(frame)

                App.pushes().resolveFilters(data, filter, frame, effect)

                // sound is true when the mute toggle is not off.
                val sound = !current.view!!.findViewById<StateImageView>(R.id.sound).isOff()
                // a muted track also needs processing
                var isAudioChanged = true
                if (sound) {
                    val musicTool = current.view!!.findViewById<MusicToolView>(R.id.toolsMusic)
                    isAudioChanged = musicTool.findViewById<MusicPathStateView>(R.id.music).path != null
                }

                // Worked example: no frame, no effect and no filter, sound on, no music path, and
                // a null query lead to the completed screen with result equal to source.
                if (frame == Frame.NONE && effect == Effect.NONE && filter == Filter.NONE && query == null && !isAudioChanged) {
                    // This no-op path publishes the source as the result, so data.source must be set
                    // or File throws.
                    addToMedia(File(data.source?.path), current.context ?: throw NullPointerException())
                    openCompleted(data.copy(
                            result = data.source
                    ), true)
                } else {
                    // The speed here comes from the seek bar inside the effects tool, not from the
                    // speed screen.
                    val speedRange = current.view!!.findViewById<EffectToolView>(R.id.toolsEffects)
                            .findViewById<SpeedSeekBar>(R.id.speedSeekBar).speed()
                    // tempTools is set to the current source. completeAddMedia later compares it
                    // with source to decide whether to delete it.
                    openProcessing(data.copy(
                            effect = ActionType.FilterEffect,
                            tempTools = data.source,
                            playerLeft = player.player.leftApplyEffect,
                            playerRight = player.player.rightApplyEffect,
                            leftApplyAudioState = player.player.leftApplyAudio,
                            rightApplyAudioState = player.player.rightApplyAudio,
                            audioOffset = player.player.audioOffset,
                            isAudioMute = current.view!!.findViewById<StateImageView>(R.id.sound).isOff(),
                            audioFile = current.view!!.findViewById<MusicToolView>(R.id.toolsMusic).findViewById<MusicPathStateView>(R.id.music).path,
                            quality = Quality.HIGH,
                            speed = speedRange,
                            filter = filter,
                            effectKey = effect,
                            frame = frame,
                            audioUri = query as? Uri
                    ), true)
                }
            }
            is MultiSpeedFragment -> {
                val data = current.data ?: throw NullPointerException()
                // The segment properties come from the multi-speed view's storage.
                val properties = current.view!!.findViewById<MultiSpeedView>(R.id.multiSpeed).manager.storage.result()
                // Processing runs when any segment changes speed or when the user has a watermark.
                // Otherwise the data goes to multi-tools unchanged, with no new source.
                if (properties.hasSpeed() || App.purchases().hasWatermark()) {
                    openProcessing(data.copy(
                            tempFile = data.source,
                            isAudioMute = false,
                            quality = Quality.HIGH,
                            properties = properties
                    ), true)
                } else {
                    openMultiTools(data)

                }
            }
            is MultiToolsFragment -> {
                val data = current.data ?: throw NullPointerException()
                // Mirrors the tools branch, but effects, filters and frames come from the
                // multi-tools storage as one properties object. The audio range is read from
                // current.player() directly.
                val properties = current.view!!.findViewById<MultiToolsView>(R.id.multiTools).manager.storage.result()
                val player = current.player()
                val sound = current.view!!.findViewById<StateImageView>(R.id.sound)
                // a muted track also needs processing
                var isAudioChanged = true
                if (!sound.isOff()) {
                    val musicTool = current.view!!.findViewById<MusicToolView>(R.id.toolsMusic)
                    isAudioChanged = musicTool.findViewById<MusicPathStateView>(R.id.music).path != null
                }
                // Any effect, filter or frame in the properties counts as a change that needs
                // processing.
                val isEffecting = properties.hasEffects() || properties.hasFilters() || properties.hasFrames()
                if (!isAudioChanged && !isEffecting && query == null) {
                    addToMedia(File(data.source?.path), current.context ?: throw NullPointerException())
                    openCompleted(data.copy(
                            result = data.source
                    ), true)
                } else {
                    openProcessing(data.copy(
                            effect = ActionType.ComplexTools,
                            tempTools = data.source,
                            leftApplyAudioState = player.leftApplyAudio,
                            rightApplyAudioState = player.rightApplyAudio,
                            audioOffset = player.audioOffset,
                            isAudioMute = sound.isOff(),
                            audioFile = current.view!!.findViewById<MusicToolView>(R.id.toolsMusic).findViewById<MusicPathStateView>(R.id.music).path,
                            quality = Quality.HIGH,
                            properties = properties,
                            audioUri = query as? Uri
                    ), true)
                }
            }
            is StopMotionFragment -> {
                val data = current.data ?: throw NullPointerException()
                // App.pushes().initStart() runs before stop-motion processing is opened.
                App.pushes().initStart()
                openProcessing(data.copy(
                        effect = ActionType.StopMotion,
                        isAudioMute = false,
                        quality = Quality.HIGH
                ))
            }
        }
    }

    /**
     * Continues after cut processing. The pre-cut source becomes original, the cut output becomes
     * source, and tempCut is cleared. A null output throws when File is built.
     */
    fun nextCutCompletePrecessing(data: EditingData, output: String?) {
        val cutData = data.copy(
                original = data.source,
                source = Uri.fromFile(File(output)),
                tempCut = null
        )
        // SlowFast goes to multi-speed and Reverse goes straight to processing with fromUser
        // false. Every other effect goes to the speed screen.
        when (data.effect) {
            ActionType.SlowFast -> openMultiSpeed(cutData)
            ActionType.Reverse -> openProcessing(cutData, false)
            else -> openSpeed(cutData, false)
        }
    }

    /**
     * Continues after a processing job, choosing the next screen from data.effect. In the Fast,
     * Slow, Reverse, SlowFast and StopMotion branches, a null output throws NullPointerException.
     */
    fun nextCompleteProcessing(data: EditingData, output: String?) {
        output?.let { Tracker.processSuccessCompleteFirst(data) }
        when (data.effect) {
            ActionType.Fast, ActionType.Slow, ActionType.Reverse -> {
                Tracker.processSuccessCompleteFirst(data)
                // New-app flavors publish the processed file immediately. Other flavors reopen
                // tools with the output as the new source.
                if (Flavor.isNewApp()) {
                    completeAddMedia(data, output ?: throw NullPointerException())
                } else {
                    openTools(data.copy(source = parse(output ?: throw NullPointerException())))
                }
            }
            ActionType.SlowFast -> {
                Tracker.processSuccessCompleteFirst(data)
                openMultiTools(data.copy(source = parse(output ?: throw NullPointerException())))

            }
            ActionType.StopMotion -> {
                Tracker.processSuccessCompleteFirst(data)
                // A stop-motion result goes on to the speed screen as a Fast effect. toolsEffect
                // is set to StopMotion so the origin of the clip is kept.
                openSpeed(data.copy(effect = ActionType.Fast, toolsEffect = ActionType.StopMotion, source = parse(output ?: throw NullPointerException())))
            }
            else -> {
                // For every other effect, including the FilterEffect and ComplexTools jobs started
                // by next, an output path is published and the chain ends at the completed screen.
                // Without one, nothing is published and the router returns to flavor-dependent
                // screens.
                if (output != null) {
                    completeAddMedia(data, output)
                    return
                }
                Tracker.processSuccessCompleteFirst(data)
                when {
                    Flavor.isSlow() || Flavor.isReverse() || Flavor.isFast() -> {
                        openVideos(data)
                    }
                    Flavor.isStop() -> openStopMotion(data)
                    else -> openChooseEffect()
                }
                if (Flavor.isSlow()) {
                    openTools(data)
                } else {
                    openChooseEffect()
                }
            }
        }
    }

    /**
     * Registers output in the media store and opens the completed screen with output as result.
     */
    fun completeAddMedia(data: EditingData, output: String) {
        addToMedia(File(output), context)

        // The intermediate tools file is deleted unless it is the same Uri as source, so an input
        // that passed through unprocessed is never removed.
        if (data.tempTools != data.source) {
            deleteFile(data.tempTools)
        }

        openCompleted(data.copy(result = parse(output)))
    }

    /**
     * Each flavor subclass supplies its own back handling for the given fragment.
     */
    abstract fun back(current: Fragment): Boolean

    /**
     * Shows a bottom-style quality picker whose padding on all four sides comes from the normal
     * dimension.
     */
    private fun openSpeedQuality(data: EditingData) {
        val padding = context.dimen(R.dimen.normal).toInt()
        DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(R.layout.layout_quality))
                .setOnClickListener { dialog, view ->
                    val quality: Quality? = when (view.id) {
                        R.id.high -> Quality.HIGH
                        R.id.medium -> Quality.MEDIUM
                        R.id.low -> Quality.LOW
                        else -> null
                    }
                    // Clicks on views other than the three quality buttons are ignored and the
                    // dialog stays open. A valid choice is tracked, starts processing with that
                    // quality, and only then dismisses the dialog.
                    if (quality != null) {
                        Tracker.quality(quality)
                        openProcessing(data.copy(
                                quality = quality), true)
                        dialog.dismiss()
                    }
                }
                .setPadding(padding, padding, padding, padding)
                .setContentWidth(MATCH_PARENT)
                .setContentHeight(WRAP_CONTENT)
                .setExpanded(true)
                .create().show()
    }

    /**
     * This override and all those below forward unchanged to router. Navigation decisions live
     * only in the methods above, so the actual screen handling belongs to the wrapped router.
     */
    override fun backTo(className: String, fromUser: Boolean) = router.backTo(className, fromUser)

    override fun clearStack() = router.clearStack()

    override fun showAlertInterrupt(callback: () -> Unit) = router.showAlertInterrupt(callback)

    override fun showRewordedWatermark() = router.showRewordedWatermark()

    override fun showPopUpDonation() = router.showPopUpDonation()

    override fun showDonation(fromPush: Boolean) = router.showDonation(fromPush)

    override fun showPrivacyPolicy() = router.showPrivacyPolicy()

    override fun showStore() = router.showStore()

    override fun showContest() = router.showContest()

    override fun showPopupPrivacyPolicy() = router.showPopupPrivacyPolicy()

    override fun openTools(data: EditingData, fromUser: Boolean) = router.openTools(data, fromUser)

    override fun openMultiTools(data: EditingData, fromUser: Boolean) = router.openMultiTools(data, fromUser)

    override fun openChooseEffect(data: EditingData, fromUser: Boolean) = router.openChooseEffect(data, fromUser)

    override fun popBackStack(fromUser: Boolean) = router.popBackStack(fromUser)

    override fun openCut(data: EditingData, fromUser: Boolean) = router.openCut(data, fromUser)

    override fun openSpeed(data: EditingData, fromUser: Boolean) = router.openSpeed(data, fromUser)

    override fun openMultiSpeed(data: EditingData, fromUser: Boolean) = router.openMultiSpeed(data, fromUser)

    override fun openProcessing(data: EditingData, fromUser: Boolean) = router.openProcessing(data, fromUser)

    override fun openCompleted(data: EditingData, fromUser: Boolean) = router.openCompleted(data, fromUser)

    override fun openInApp(data: EditingData, fromUser: Boolean) = router.openInApp(data, fromUser)

    /**
     * Text editing and stickers take the parent fragment instead of EditingData, and that parent,
     * possibly null, is passed through as is.
     */
    override fun openEditText(textViewModelView: TextModelView, parent: Fragment?) = router.openEditText(textViewModelView, parent)

    override fun openCutProcessing(data: EditingData, fromUser: Boolean) = router.openCutProcessing(data, fromUser)

    override fun openVideos(data: EditingData, fromUser: Boolean) = router.openVideos(data, fromUser)

    override fun openStickers(parent: Fragment?) = router.openStickers(parent)

    override fun openStopMotion(data: EditingData, fromUser: Boolean) = router.openStopMotion(data, fromUser)

    /**
     * The store, VK and Instagram entry points take no arguments and are forwarded unchanged, like
     * the rest.
     */
    override fun openStopMotionGallery() = router.openStopMotionGallery()

    override fun openStore() = router.openStore()

    override fun openVk() = router.openVk()

    override fun openInstagram() = router.openInstagram()
}
