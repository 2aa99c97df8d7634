/*
 * Hosts the video editing tools: a player, a seek timeline of properties (filters, stickers, text
 * and audio tracks), an overlay editor and several bottom panels for items, store, recording and
 * audio cutting. Every edit goes through the undo manager, and its history stream is the one path
 * that pushes the sorted property list back into the timeline, the player filter, the audio
 * tracks, the overlay editor and the waveform cache. The undo manager must exist before the player
 * and the undo/redo buttons are bound, because both subscribe to its streams. Export checks
 * whether a watermark applies, may show a watermark or rewarded-ad dialog, then hands a
 * ToolsProcessingData built from the current state to the router.
 */
package com.lordevio.ui.tools

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils

import androidx.core.net.toFile
import com.lordevio.ui.edit.widget.seek.SeekListener

import app.premium.tracking.PremiumSource
import app.premium.tracking.WatermarkVariant
import com.lordevio.ui.base.extensions.blockClicks
import com.lordevio.ui.base.extensions.globalRect
import com.lordevio.ui.base.extensions.hide as gone
import com.lordevio.ui.base.extensions.hideItem
import editor.video.motion.fast.slow.core.extensions.intoCallback
import com.lordevio.ui.base.extensions.showItem
import com.lordevio.ui.base.extensions.show as visible
import com.lordevio.ui.base.extensions.applySchedulers as withSchedulers
import app.log.Logger
import app.files.FeatureFlags
import com.lordevio.ui.base.extensions.TimeFormat as TimeFormatter

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import app.lordevio.filter.player.EPlayerView
import com.lordevio.core.items.Filter
import com.lordevio.core.items.FilterPack
import com.lordevio.core.items.PackItem
import com.lordevio.core.items.Sticker
import com.lordevio.ui.App
import com.lordevio.ui.ads.AdManager
import com.lordevio.ui.audio.AudioLibraryActivity
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Screen
import com.lordevio.ui.base.annotation.Title
import com.lordevio.ui.base.factory.SkuCatalog
import com.lordevio.ui.base.extensions.getDimensionInt
import com.lordevio.ui.base.permission.Permission
import com.lordevio.ui.base.permission.requestPermission
import com.lordevio.ui.dialog.warning.WarningDialog
import com.lordevio.ui.dialog.watermark.WatermarkBetterDialog
import com.lordevio.ui.edit.player.PlayerEventDispatcher
import com.lordevio.ui.edit.player.SourceComposite
import com.lordevio.ui.edit.player.property.ColorAdjustProperty
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.edit.player.property.ToolsProcessingData
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.edit.player.property.UndoManager
import com.lordevio.ui.edit.player.property.audioTracks
import com.lordevio.ui.edit.player.property.editableProperties
import com.lordevio.ui.edit.player.property.sortedProperties
import com.lordevio.ui.edit.player.property.toPlayerFilter
import com.lordevio.ui.edit.widget.property.PropertyListener
import com.lordevio.ui.edit.widget.property.PropertyView
import com.lordevio.ui.main.MainBaseFragment
import com.lordevio.ui.router.BackHandler
import com.lordevio.ui.store.widget.MiniStoreRewardedView
import com.lordevio.ui.tools.waveform.WaveformCache
import com.lordevio.ui.tools.editor.DialogEditText
import com.lordevio.ui.tools.editor.OnItemClickListener
import com.lordevio.ui.tools.editor.widget.TextView
import com.lordevio.ui.tools.record.RecordPanelListener
import com.lordevio.ui.tools.widget.audio.cut.AudioCutView
import com.lordevio.ui.tools.widget.audio.track.TrackListener
import com.lordevio.ui.tools.widget.bottom.ItemsRecyclerView
import com.lordevio.v3.store.intent.FilterIntent
import com.google.android.material.button.MaterialButton

import fast.motion.app.R

import kotlinx.android.synthetic.main.v2_fragment_tools.*

@Screen
@Layout(layout = R.layout.v2_fragment_tools)
@Title(title = R.string.edit_tools_title)
class ToolsFragment : MainBaseFragment(),
    PlayerEventDispatcher.Listener,
    WatermarkBetterDialog.Listener,
    PropertyListener,
    RecordPanelListener,
    DialogEditText.Listener,
    TrackListener,
    BackHandler,
    WarningDialog.WarningListener {
    // Restored in onViewReady from the "undo_manager" key written by onSaveState, or created
    // empty; its history stream drives the whole timeline.
    private var undoManager: UndoManager? = null
    private var menuItem: MenuItem? = null
    override val screenName: String = "multiscreen"

    // Order matters: the undo manager is assigned first because bindPlayer and bindUndoRedoButtons
    // dereference it with !!, and the project's filter intent is restored last, after the items
    // panel and player are bound.
    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)

        //undo manager
        undoManager = savedInstanceState?.getParcelable<UndoManager>("undo_manager") ?: UndoManager()

        bindPlayer()

        //Bind undo/redo buttons
        bindUndoRedoButtons()

        //Bind editor
        bindEditor()

        //Bind actions
        toolbar?.findViewById<MaterialButton>(R.id.actionNext)?.setOnClickListener {
            openExportFlow()
        }

        //restore filter from project intent
        project!!.filterIntent?.let(::restoreFilterIntent)
    }

    // Uses the same key that onViewReady reads, so the undo history survives recreation.
    override fun onSaveState(outState: Bundle) {
        super.onSaveState(outState)
        undoManager?.also { outState.putParcelable("undo_manager", it) }
    }

    // The listener is added here and removed in onPause, so player events reach this fragment only
    // while it is resumed.
    override fun onResume() {
        super.onResume()
        player.player.listeners().add(this)
        player.resumePlayback()
    }

    override fun onPause() {
        // Unregisters before pausing, so no ended or ready callbacks arrive while the fragment is
        // paused.
        player.player.listeners().remove(this)
        player.pausePlayback()
        audioBottom.pausePlayback()
        super.onPause()
    }

    override fun onDestroyView() {
        // Both the video player and the audio panel's own player are released before the views go
        // away.
        player.release()
        audioBottom.releasePlayer()
        super.onDestroyView()
    }

    /*
        Player events binding
    */

    override fun onPlayerEnded() {
        // Refreshes the play control when playback ends or the player becomes ready.
        player?.updatePlayState()
    }

    override fun onPlayerReady() {
        player?.updatePlayState()
    }

    /*
        Player property events binding
    */

    fun onPropertyChanged(property: Property<*>) {
        // Passes the whole current property list, not just the changed one, so the manager records
        // a full snapshot; the !! throws if the timeline has no properties yet.
        undoManager?.update(seek.properties!!)
    }

    // Deletions go through the undo manager, so they can be undone and the history stream re-emits
    // the list without the property.
    override fun onPropertyDeleted(property: Property<*>?) {
        // A tap beside the bars reports null: it only clears the selection.
        if (property != null) undoManager?.remove(seek.properties!!, property)
    }

    // Resizes and moves are recorded the same way as a change: as a snapshot of the full list.
    override fun onPropertyResized(property: Property<*>) {
        undoManager?.update(seek.properties!!)
    }

    override fun onPropertyMoved(property: Property<*>) {
        undoManager?.update(seek.properties!!)
    }

    override fun onPropertyDragged(property: Property<*>) {
        /*nothing*/
    }

    // Only audio tracks react to selection: the video pauses and the audio panel is bound to that
    // track and to the player.
    override fun onPropertySelected(property: Property<*>) {
        if (property is TrackProperty) {
            player.player.pause()
            audioBottom.bind(requireContext(), property, player)
        }
    }

    override fun onPropertyClick(property: Property<*>) {
        /*nothing*/
    }

    /*
        Purchase callbacks
    */

    override fun onPurchaseFailed(s: String?) {
        // Closing the store and resetting the preview drops a filter that was only being previewed
        // and was not bought.
        super.onPurchaseFailed(s)
        storeBottom.close()
        player.resetPreview()
    }

    override fun onPurchased(sku: String) {
        super.onPurchased(sku)
        // Only SKUs starting with "pack" are tracked as pack buys; the per-filter event is sent
        // only when the filters panel's selection is a Filter.
        if (sku.startsWith("pack")) {
            Tracker.trackPackBuy(Tracker.ScreenSource.MULTISCREEN)
            val pack = itemsBottom.findViewById<ItemsRecyclerView>(R.id.filtersPanel).selected
            if (pack is Filter)
                Tracker.trackPackBuyMultiscreen(pack)
        }
    }

    // Handled like a failed purchase: the store closes and the preview is dropped.
    override fun onPurchaseCanceled(skuId: String?) {
        super.onPurchaseCanceled(skuId)
        storeBottom.close()
        player.resetPreview()
    }


    /*
        Dialog callbacks
    */

    override fun onRemoveWatermark() {
        // Records which watermark dialog variant led to the purchase before starting the in-app
        // purchase for the watermark SKU.
        trackPremiumVariant(WatermarkVariant.DialogWithoutWatermarkEvenBetter)
        purchaseInApp(SkuCatalog.watermarkSku())
    }

    // Called when the user confirms the unsaved-changes warning, so the screen is left and the
    // edits are discarded.
    override fun onConfirm() {
        pushAction {
            router?.handleBackPressed(this)
        }
    }

    override fun onWatchAd() {
        // Waits until a rewarded ad is ready; only when it has been watched is the watermark
        // unlocked for the session and export continued. With no activity attached, nothing
        // happens.
        AdManager.adManager.whenRewardedReady {
            activity?.let { fragmentActivity ->
                AdManager.adManager.showRewardedVideo(fragmentActivity) {
                    App.sessionState.unlockWatermark()
                    proceedToExport()
                }
            }
        }
    }

    override fun onExport() {
        proceedToExport()
    }

    override fun onBackPressed(): Boolean {
        // Innermost first: an open store, items or audio panel is closed before anything else;
        // with none open, undo steps mean unsaved edits, so a warning is shown instead of leaving.
        when {
            storeBottom.isOpened() -> storeBottom.close()
            itemsBottom.isOpened() -> itemsBottom.close()
            audioBottom.isOpened() -> audioBottom.close()
            undoManager?.canUndo() == true -> {
                WarningDialog.show(this)
            }
            else -> {
                router?.navigate { router?.handleBackPressed(this) }
            }
        }
        // The back press is always consumed; leaving the screen is done through the router.
        return true
    }

    // Export continues; proceedToExport recomputes shouldShowWatermark, so the watermark stays in
    // the output.
    override fun onKeepWatermark() {
        proceedToExport()
    }

    /*
        Intents
    */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with the audio library's request code adds a track. A null uri from
        // extractUri is ignored.
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == AudioLibraryActivity.REQUEST_CODE) {
            AudioLibraryActivity.extractUri(data)?.let {
                // Logs whether the returned uri points to an existing file before the track is
                // added.
                Logger.infoTagged("ToolsFragment", "addAudioFromLibrary $it, exists: ${it.toFile().exists()}")
                addAudioTrack(it)
            }
        }
    }

    /*
        Audio editing listener
    */

    override fun onRangeChanged(track: TrackProperty, start: Float, end: Float, startCut: Float, volume: Float, fadeIn: Float, fadeOut: Float) {
        // New positions are written before animateBounds so the view animates toward them from the
        // old bounds, and the undo snapshot keeps them.
        val oldStartPosition = track.start
        val oldStopPosition = track.end
        track.start = start
        track.end = end
        track.startCut = startCut
        track.volume = volume
        track.fadeIn = fadeIn
        track.fadeOut = fadeOut
        (seek.findViewForProperty(track) as? PropertyView)?.animateBounds(track, oldStartPosition, oldStopPosition)
        // Snapshot taken after all fields are written, so undo restores the full previous range,
        // cut, volume and fades.
        undoManager?.update(seek.properties!!)

        // The audio engine reloads its tracks so the new cut, volume and fades take effect;
        // setOffTogglePlay(false) then clears that player flag.
        player.player.reloadTracks()
        player.setOffTogglePlay(false)
    }

    // A null track is ignored; a real one is removed through the undo manager so it can be undone.
    override fun onTrackDeleted(property: TrackProperty?) {
        if (property != null) {
            undoManager?.remove(seek.properties!!, property)
        }
    }

    /*
        Record callbacks
    */

    override fun onPlaybackStarted() {
        // The video plays along while a recording is made or played back.
        player.player.start()
    }

    // When recording playback stops, the video pauses and the timeline, player and overlays are
    // aligned to the stop point.
    override fun onPlaybackStopped() {
        player.player.pause()
        onRecordStopped(player.player.progress())
    }

    // Does nothing until the player is ready. The timeline scrolls by milliseconds while the
    // player and editor take the progress fraction; audio tracks are re-synced only if they are
    // playing and offTogglePlay is not set.
    private fun onRecordStopped(stopPosition: Float) {
        if (player.player.isReady) {
            val stopTime = player.player.positionMs()
            seek.scrollToTime(stopTime)
            player.setProgress(stopPosition)

            if (player.player.audio().isPlaying() && !player.offTogglePlay) {
                player.player.audio().sync(stopPosition, player.player)
            }

            editor.updateProgress(stopPosition)

            updateTimeLabel(stopTime)
        }
    }

    // Returns silently if the timeline has no properties yet or the fragment is detached; the
    // track is added through the undo manager, so the history stream puts it on the timeline.
    private fun addAudioTrack(uri: Uri, ratio: Float? = null, duration: Long = 0) {
        val tracks = seek.properties ?: return
        val context = context ?: return
        val positions = getSegmentRange()
        // A non-null ratio marks a recording, placed at its own start and duration. A library
        // file is anchored at the current segment start.
        val track = if (ratio != null)
            TrackProperty.fromRecord(context, uri, project!!.resolveSource()!!.timeline, ratio, duration, true)
        else
            TrackProperty.fromFile(context, uri, project!!.resolveSource()!!.timeline, positions[0])
        undoManager?.add(tracks, track)
    }

    // Logs whether the recorded file exists, then adds it as a recording so its ratio and duration
    // place it.
    override fun onRecordReady(uri: Uri, ratio: Float, duration: Long) {
        Logger.infoTagged("ToolsFragment", "addRecordAudio $uri, exists: ${uri.toFile().exists()}")
        addAudioTrack(uri, ratio, duration)
    }

    /*
        DialogEditText callbacks
    */

    override fun onTextChanged(textProperty: TextProperty) {
        // Blank text means deletion. Text whose id is already on the timeline replaces that
        // property; new text gets the current segment range, e.g. progress 0.2 on a 20000 duration
        // spans 0.2 to 0.6.
        undoManager?.let {
            val tracks = seek.properties ?: return@let

            when {
                textProperty.text.isNotBlank() -> {
                    val oldProperty = tracks.firstOrNull { track -> track.id == textProperty.id }
                    if (oldProperty != null)
                        it.replace(tracks, textProperty)
                    else {
                        val positions = getSegmentRange()
                        textProperty.start = positions[0]
                        textProperty.end = positions[1]
                        it.add(tracks, textProperty)
                    }
                }
                else -> {
                    it.remove(tracks, textProperty)
                }
            }

            // Refreshes the overlays at the current progress so an edited text shows right away.
            if (player.player.isReady)
                editor.updateProgress(player.player.progress())
        }
    }

    /*
        Private views bindings
    */

    private fun bindPlayer() {
        // The !! calls throw if the project or its source is missing; the same source feeds the
        // player, the timeline and the thumbnail.
        val source = project!!.resolveSource()!!
        player.setSource(source)
        player.setPlayView(play)
        // Both labels are refreshed once the player knows its duration: current position and total
        // length.
        player.setDurationListener {
            updateTimeLabel(player.player.positionMs())

            duration.text = TimeFormatter.format(player.player.durationMs())
        }

        seek.setSourceComposite(source)
        // Timeline edits reach this fragment's PropertyListener methods through the adapter's
        // change listener.
        seek.toolsAdapter?.changeListener = this
        seek.setSeekListener(object : SeekListener {
            // onSeek seeks the player and updates the time label; onSeekStart pauses during a drag.
            override fun onSeek(position: Long) {
                player.player.seekToMs(position)
                updateTimeLabel(position)
            }

            override fun onSeekStart() {
                player.player.pause()
            }

            override fun onSeekEnd() {/* empty */
            }
        })

        //load properties
        addDisposable(undoManager!!.history
            .subscribe { list ->
                val tracks = list.sortedProperties()
                // Runs on each history emission: the sorted list becomes the timeline content,
                // then the player filter is rebuilt over the source timeline starting from the
                // current filter, the audio tracks and the editable overlays are replaced, and
                // waveform previews are pruned and loaded.
                seek.properties = tracks

                player.setFilter(tracks.toPlayerFilter(source.timeline, player.currentFilter()))
                player
                    .player
                    .audio()
                    .setTracks(tracks.audioTracks())

                editor.showProperties(tracks.editableProperties())

                // Iterates over a copied key set, so releasing previews from the cache does not
                // change the collection being looped over.
                val files = WaveformCache.previews.keys.toSet()
                for (file in files) {
                    val found = tracks.firstOrNull { it is TrackProperty && it.uri == file }
                    if (found == null) {
                        WaveformCache.releasePreview(file)
                    }
                }

                // Ensures a waveform for each audio track; loadAudioPreview skips uris already
                // cached.
                for (property in tracks)
                    if (property is TrackProperty)
                        loadAudioPreview(property.uri)
            })

        // Each tool button in the bottom panel opens its own flow; ids not listed here do nothing.
        panel.selectedListener = { actionId ->
            when (actionId) {
                R.id.colorAdjustment -> {
                    colorAdjustmentBottom.open()
                }
                R.id.filters -> {
                    showItemsPanel(Filter.values().toList())
                }
                R.id.music -> {
                    Tracker.trackMusicTap()
                    router?.navigate { router?.showAudioLibrary() }
                }
                R.id.record -> {
                    // Recording is offered only before the end of the video and only after the
                    // microphone permission is granted; the items panel is closed first.
                    if (player.player.progress() < 1f) {
                        Tracker.trackRecordTap()
                        itemsBottom.close()
                        requestPermission(Permission.Microphone) {
                            recordBottom.attachPlayerView(requireContext(), player)
                        }
                    }
                }
                R.id.stickers -> {
                    showItemsPanel(Sticker.values().toList())
                }
                R.id.text -> {
                    Tracker.trackMultiscreenTextTap()
                    itemsBottom.close()
                    router?.navigate {
                        // Opens the editor with an empty text property; the result comes back
                        // through onTextChanged.
                        router?.showDialog(DialogEditText.newInstance(TextProperty("")) { pack ->
                            router?.openPack(pack, Bundle())
                        })
                    }
                }
            }
        }

        // The color panel edits the surface's own adjust filter, so changes show live and
        // proceedToExport later reads the same object.
        colorAdjustmentBottom.adjustFilter = player.findViewById<EPlayerView>(R.id.surface).adjustFilter

        // A null item clears the preview; otherwise the store opens if the item is locked and the
        // item is previewed.
        itemsBottom.selectListener = { item ->
            if (item == null) {
                player.resetPreview()
            } else {
                Tracker.trackMultiscreenItemTap(item)
                showItemStore(item)
                showItemPreview(item)
            }
        }

        // While the items panel is open, the menu item is hidden and the blackout overlay is
        // shown.
        itemsBottom.setOpenListener {
            menuItem.hideItem()
            blackout.visible()
        }

        itemsBottom.doneListener = { item ->
            if (item == Filter.Original) {
                player.resetPreview()
                resetItemsBottom()
            } else {
                // The previewed property is read before the panel is reset. Stickers are excluded
                // because showItemPreview already added them on selection; locked items are not
                // added.
                val property = player.selected
                resetItemsBottom()
                if (item !is Sticker && item != null && isItemAvailable(item))
                    addItem(item, property)
            }
        }

        recordBottom.recordPanelListener = this
        // While recording, user playback is disabled, mute is hidden, audio tracks are stopped and
        // the player enters record mode; closing the panel reverses each step.
        recordBottom.setOpenListener {
            player.setCanPlayByUser(false)
            mute.gone()
            player.player.audio().stop()
            player.player.enterRecordMode()
        }

        recordBottom.setCloseListener {
            player.setCanPlayByUser(true)
            mute.visible()
            player.player.audio().start()
            player.player.exitRecordMode()
        }

        audioBottom?.audioEditingListener = this

        // Toggles mute on the player and sets the icon from the resulting state.
        mute.setOnClickListener {
            player.player.setMuted(!player.player.isMuted())
            if (player.player.isMuted()) {
                mute.setImageResource(R.drawable.ic_sound_off)
            } else
                mute.setImageResource(R.drawable.ic_sound_on)
        }

        loadSegmentThumbnail(source)
    }

    // The undo and redo streams drive each button's selected state as an availability cue. Clicks
    // go through pushAction; a step that is not available shakes the button instead.
    private fun bindUndoRedoButtons() {
        addDisposable(undoManager!!.redo
            .subscribe { canRedo -> redo.isSelected = canRedo })

        addDisposable(undoManager!!.undo
            .subscribe { canUndo -> undo.isSelected = canUndo })

        val shakeAnim = AnimationUtils.loadAnimation(
            context,
            R.anim.v2_shake
        )
        redo.setOnClickListener {
            pushAction {
                undoManager?.let {
                    if (it.canRedo())
                        it.performRedo()
                    else
                        redo.startAnimation(shakeAnim)
                }
            }
        }

        val undoShakeAnim = AnimationUtils.loadAnimation(context, R.anim.v2_shake)
        undo.setOnClickListener {
            pushAction {
                undoManager?.let {
                    if (it.canUndo())
                        it.performUndo()
                    else
                        undo.startAnimation(undoShakeAnim)
                }
            }
        }
    }

    // Text overlays reopen the edit dialog with their existing property, after blockClicks on that
    // view; removals and changes from the overlay editor go to the same handlers the timeline
    // uses.
    private fun bindEditor() {
        editor.setDeleteButton(delete)
        editor.setDeleteBackground(play)
        editor.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onClick(view: View) {
                if (view is TextView && view.property != null) {
                    view.blockClicks()
                    router?.showDialog(DialogEditText.newInstance(view.property!!) { pack ->
                        router?.openPack(pack, Bundle())
                    })
                }
            }

            override fun onLongClick(view: View) {
                //nothing
            }
        })
        editor.setOnRemoveListener { property: Property<*> ->
            onPropertyDeleted(property)
        }
        editor.setOnChangeListener { property ->
            this.onPropertyChanged(property)
        }
    }

    // Loads a bitmap sized to the item cells for the items panel's preview frame.
    private fun loadSegmentThumbnail(composite: SourceComposite) {
        val context = requireContext()
        val width = context.getDimensionInt(R.dimen.item_width)
        val height = context.getDimensionInt(R.dimen.item_image_height)

        val firstSegment = composite.segments.firstOrNull()
        var options: RequestOptions = RequestOptions.centerCropTransform()
        var request: RequestBuilder<Bitmap> = Glide.with(requireContext()).asBitmap().override(width, height)
        if (firstSegment != null) {
            // The thumbnail is taken from the first segment at its startMs. With no segments, a
            // bundled drawable is used.
            // Glide's frame time is in microseconds
            options = options.frame(firstSegment.startMs * 1000)
            request = request
                .load(firstSegment.source.uri)
        } else {
            request = request
                .load(R.drawable.normal)
        }

        // The loaded bitmap becomes the preview frame shown by the items panel.
        request
            .apply(options)
            .intoCallback { bitmap ->
                itemsBottom.setPreviewFrame(bitmap)
            }
    }

    /*
        Audio preview
    */

    private fun loadAudioPreview(uri: Uri) {
        // Loads only uncached waveforms; when one is ready the timeline track redraws, and the cut
        // view too if the audio panel is open. Errors are only printed, and the disposable is tied
        // to the fragment.
        if (WaveformCache.isNotCached(uri)) {
            context?.let {
                addDisposable(WaveformCache.loadPreview(it, uri) {
                    seek?.invalidateTrack(uri)

                    val audioPanel = audioBottom
                    if (audioPanel != null && audioPanel.isOpened()) {
                        audioBottom?.findViewById<AudioCutView>(R.id.cutView)?.invalidate()
                    }
                }.withSchedulers().subscribe({}, { error ->
                    error.printStackTrace()
                }))
            }
        }
    }

    /*
        Items panel
    */

    private fun addItem(item: PackItem, property: Property<*>? = null) {
        Logger.infoTagged("ToolsFragment", "addItem $item")
        // Only filters and stickers are handled; other pack items are ignored. A passed-in filter
        // property is reused with its end moved to the segment end; otherwise a new property spans
        // the segment range.
        if (item is Filter || item is Sticker) {
            val tracks = seek.properties ?: return
            val positions = getSegmentRange()
            val itemProperty: Property<*> = if (item is Filter) {
                if (property != null) {
                    property.end = positions[1]
                    property
                } else {
                    FilterProperty(item, positions[0], positions[1])
                }
            } else {
                if (item !is Sticker) throw IllegalArgumentException()
                StickerProperty(item, positions[0], positions[1])
            }
            // Added through the undo manager, so the timeline receives it from the history stream.
            undoManager?.add(tracks, itemProperty)
        }
    }

    // The intensity slider shows only for filters that support intensity and writes straight into
    // that property; any other case hides it.
    private fun bindIntensity(property: Property<*>?) {
        if (property is FilterProperty && property.hasIntensity) {
            intensity.visible()
            intensity.value = property.intensity
            intensity.setOnSeekListener { value -> property.intensity = value }
            return
        }
        intensity.gone()
    }

    private fun isItemAvailable(item: PackItem) = App.sessionState.isUnlocked(item)

    // Only locked filters have a store: stickers have no pack here, so they always go to the final
    // branch that hides the rewarded view.
    private fun showItemStore(item: PackItem) {
        var pack: FilterPack? = null
        if (item is Filter) pack = item.pack

        if (pack != null && !App.sessionState.isUnlocked(item)) {
            Tracker.trackPackView(pack.ordinal)
            itemsBottom.canSelected = false

            // With both rewarded flags off, the mini store is used: the premium SKU opens the
            // subscription screen with pack and filter details, any other SKU is bought directly.
            if (!FeatureFlags.isRewardedStoreEnabled() && !FeatureFlags.isRewardedUnlockEnabled()) {
                storeBottom.bindPack(pack)

                storeBottom.purchaseListener = { sku ->
                    if (sku == SkuCatalog.premiumSku().sku) {
                        val bundle = PremiumSource.EditEffects.createBundle()
                        bundle.putString("pack", pack.name)
                        bundle.putInt("pack_predict_id", pack.ordinal)
                        if (item is Filter)
                            bundle.putInt("filter_source", item.ordinal)
                        router?.let {
                            it.navigate { router?.openSubscription(bundle) }
                        }
                    } else {
                        purchaseSku(sku)
                    }
                }
                storeBottom.storeListener = {
                    router?.navigate {
                        val bundle = Tracker.ScreenSource.MULTISCREEN_MINI_STORE.toBundle()
                        if (item is Filter)
                            bundle.putInt("filter_source", item.ordinal)
                        router?.openPack(pack, bundle)
                    }
                }

                // If the store closes with the item still locked, its preview and selection are
                // cleared.
                storeBottom.setCloseListener {
                    if (!App.sessionState.isUnlocked(item)) {
                        player.resetPreview()
                        itemsBottom.clearItemSelection()
                    }
                }
                storeBottom.open()
            } else {
                rewardedStore.visible()
                rewardedStore.rewardedListener = {
                    AdManager.adManager.whenRewardedReady {
                        activity?.let { fragmentActivity ->
                            AdManager.adManager.showRewardedAd(fragmentActivity, item) {
                                //first unlock item
                                App.sessionState.unlock(item)

                                //show next item
                                itemsBottom.refreshItem(item)
                                // After a reward unlocks the item, the store moves to the next
                                // item; an unlocked next item simply hides the rewarded view.
                                val nextItem = itemsBottom.nextItem()
                                if (nextItem != null)
                                    showItemStore(nextItem)
                            }
                        }
                    }
                }
                rewardedStore.premiumListener = {
                    router?.navigate {
                        val bundle = Tracker.ScreenSource.MULTISCREEN_MINI_STORE.toBundle()
                        if (item is Filter)
                            bundle.putInt("filter_source", item.ordinal)
                        router?.openSubscription(bundle)
                    }
                }
            }
        } else {
            itemsBottom.findViewById<MiniStoreRewardedView>(R.id.rewardedStore).gone()
        }
    }

    // Detaches the close listener set by showItemsPanel, which resets the preview, before closing
    // the panel.
    private fun resetItemsBottom() {
        itemsBottom.setCloseListener(null)
        menuItem.showItem()
        itemsBottom.close()
    }

    // Opens the filters panel with the intent's filter preselected and previews it.
    private fun restoreFilterIntent(intent: FilterIntent) {
        val filter = intent.filter
        showItemsPanel(Filter.values().toList(), filter)
        showItemPreview(filter)
    }

    private fun shouldShowWatermark(): Boolean {
        val tracks: Collection<Property<*>> = seek.properties ?: emptyList()
        val modified = project!!.isSourceModified()
        // No watermark when nothing was edited: no properties, sound not muted and source
        // unmodified. Muting alone counts as an edit, so the session decides.
        if (tracks.isEmpty() && !player.player.isMuted() && !modified) {
            return false
        }
        return App.sessionState.isWatermarkRequired()
    }

    private fun openExportFlow() {
        router?.navigate {
            // Overlays are rendered into the surface before the watermark decision.
            editor.renderTo(player.findViewById<EPlayerView>(R.id.surface))
            if (shouldShowWatermark()) {
                // With the dialog and both rewarded flags off, export goes ahead directly.
                if (!FeatureFlags.isWatermarkDialogEnabled() && !FeatureFlags.isRewardedStoreEnabled() && !FeatureFlags.isRewardedUnlockEnabled()) {
                    proceedToExport()
                } else {
                    WatermarkBetterDialog.show(this, project!!.outputUri!!)
                }
            } else {
                proceedToExport()
            }
        }
    }

    private fun proceedToExport() {
        // The seek check skips export once the view is gone. Color adjustment is sent only when it
        // differs from identity, and the size falls back to 0 when the surface rect is missing.
        if (seek != null) {
            val rect = player?.findViewById<EPlayerView>(R.id.surface)?.globalRect()
            val adjustFilter = player?.findViewById<EPlayerView>(R.id.surface)?.adjustFilter
            val colorAdjust = if (adjustFilter != null && !adjustFilter.isIdentity)
                ColorAdjustProperty(adjustFilter.contrast, adjustFilter.saturation, adjustFilter.brightness)
            else null
            panel.clearSelection()
            val data = ToolsProcessingData(
                colorAdjust,
                seek.properties ?: emptyList(),
                shouldShowWatermark(),
                player.player.isMuted(),
                rect?.width() ?: 0,
                rect?.height() ?: 0
            )
            Tracker.trackMultiscreenApply(data)
            router?.handleResult(this, data)
        }
    }

    // Returns a start/end fraction pair at least 8000 / duration long, shifted left at the end.
    // With duration 20000: start 0.9 gives 0.6 to 1.0, start 0.2 gives 0.2 to 0.6; with duration
    // 5000 the span covers 0 to 1.
    fun getSegmentRange(): FloatArray {
        val start = player.player.progress()
        val minLength = 8000f / player.duration
        val end = Math.min(start + minLength, 1f)
        val shiftedStart = end - minLength
        return floatArrayOf(if (start > shiftedStart) Math.max(0f, shiftedStart) else start, end)
    }

    // Filters are only previewed, not committed, until the done button. Stickers are committed at
    // once through addItem and enter the undo history.
    private fun showItemPreview(item: PackItem) {
        if (item is Filter) {
            val property = FilterProperty(item)
            player.preview(property)
            bindIntensity(property)
            return
        }
        if (item is Sticker) {
            addItem(item)
        }
        bindIntensity(null)
    }

    // Closing the panel restores the menu item and drops the preview; when switching lists in an
    // open panel, the old preview is reset before preparing a new one.
    private fun showItemsPanel(items: List<PackItem>, selected: PackItem? = null) {
        itemsBottom.setCloseListener {
            menuItem.showItem()
            player.resetPreview()
        }
        if (itemsBottom.isOpened()) {
            player.resetPreview()
        }
        player.preparePreview()
        itemsBottom.open()
        itemsBottom.showItems(items, selected)
    }

    // Formats a position in milliseconds into the current time label.
    private fun updateTimeLabel(position: Long) {
        time.text = TimeFormatter.format(position)
    }
}
