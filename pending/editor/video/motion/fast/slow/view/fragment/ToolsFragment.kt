/*
 * Runs the video tools screen. It binds a preview player to the filter, frame, effect and music
 * pickers, to two range bars and to an overlay editor for text and stickers. A picker choice goes
 * to the player straight away when purchaseRepository reports the item as available. Otherwise the
 * router opens the in-app screen with a copy of data that carries that item. Lifecycle callbacks
 * pause, resume and release the player and the music tool along with the fragment, and every
 * resume reloads the picker items. The done action saves the overlay text against the player
 * surface once storage permission is granted.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.daasuu.epf.EPlayerView
import com.daasuu.epf.filter.GlFilter
import com.tbruyelle.rxpermissions2.RxPermissions

import editor.video.motion.fast.slow.App
import fast.motion.app.R
import editor.video.motion.fast.slow.core.analytics.Tracker
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.core.extensions.goneAnimate
import editor.video.motion.fast.slow.core.extensions.REQUEST_AUDIO_CHOOSER
import editor.video.motion.fast.slow.core.extensions.saveTextAsync
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.view.widget.editor.OnItemClickListener
import editor.video.motion.fast.slow.view.widget.editor.model.TextModelView
import editor.video.motion.fast.slow.view.widget.editor.stickers.Sticker
import editor.video.motion.fast.slow.view.widget.editor.stickers.StickersFragment
import editor.video.motion.fast.slow.view.widget.editor.text.EditorTextDialogFragment
import editor.video.motion.fast.slow.view.widget.editor.text.StyleTextView
import editor.video.motion.fast.slow.view.widget.player.ToolsPlayerView
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView
import editor.video.motion.fast.slow.view.widget.range.helpers.RangeEffectHelper
import editor.video.motion.fast.slow.view.widget.sub.MusicPathStateView

import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.observable.withSchedulers

import kotlinx.android.synthetic.main.fragment_tools.view.*

@Layout(layout = R.layout.fragment_tools)
@Title(title = R.string.title_tools)
@Back
class ToolsFragment : BaseEditFragment, EditorTextDialogFragment.TextEditorListener, StickersFragment.StickersListener {

    // Android recreates fragments through this no-argument constructor.
    constructor() : super()

    // The lint check is suppressed because fragments with extra constructor arguments are flagged;
    // data is handed to the base class.
    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag onCreateOptionsMenu is never called and the done action would not
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        rxPermissions = RxPermissions(requireActivity())

        // Injection runs here, before onViewCreated, so the injected dependencies exist when the
        // picker listeners below first use them.
        App.appComponent.inject(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setSystemBarColor(android.R.color.black)

        // The effects tool receives the player before any source or filter is set on it.
        requireView().toolsEffects.initPlayer(requireView().player)

        // Both data and its source are dereferenced with !!, so a missing source throws here.
        requireView().player.setUri(data!!.source!!)
        requireView().player.setFilter(Filter.NONE)

        requireView().toolsFilters.setListener {
            // Every filter tap first calls restoreItems on the effects picker, even when the
            // filter turns out to be locked.
            requireView().toolsEffects.restoreItems()

            if (purchaseRepository.isAvailable(it.item())) {
                if (it is Filter) {
                    requireView().player.setFilter(it.filter)
                }
            } else {
                // Locked items are not applied; the in-app screen receives data with only its item
                // replaced.
                router!!.openInApp(data!!.copy(item = it.item()), true)
            }
        }

        requireView().toolsFrames.setListener {
            if (purchaseRepository.isAvailable(it.item())) {
                if (it is Frame) {
                    requireView().player.setFrame(it)
                }
            } else {
                router!!.openInApp(data!!.copy(item = it.item()), true)
            }
        }

        // The music tool shares the player and the main rangeBar. Its callback opens the chooser,
        // whose result comes back in onActivityResult.
        requireView().toolsMusic.init(requireView().player.getPlayer(), requireView().rangeBar) {
            router?.openChooseMusic(this)
        }

        // This one helper is captured by the effects listener and keeps its range state across
        // effect taps.
        val rangeHelper = RangeEffectHelper(requireView().player.getPlayer(), requireView().rangeBarEffect)

        requireView().toolsEffects.setItemListener {
            // The current range is saved before each change. Only SLOW turns the effect range on,
            // so picking SLOW calls enableRange(true) and any other effect calls
            // enableRange(false).
            rangeHelper.saveRange()
            rangeHelper.enableRange(it == Effect.SLOW)

            requireView().toolsFilters.restore()

            // MIRROR_HORIZONTAL, MIRROR_VERTICAL and ANAGLYPH each apply their own GL filter. SLOW
            // opens the speed controls with ActionType.Slow and clears the filter. Every other
            // effect just clears the filter.
            when (it) {
                Effect.MIRROR_HORIZONTAL,
                Effect.MIRROR_VERTICAL,
                Effect.ANAGLYPH -> {
                    if (it is Effect) {
                        requireView().player.setFilter(it.filter)
                    }
                }
                Effect.SLOW -> {
                    requireView().toolsEffects.openSpeed()

                    if (it == Effect.SLOW) {
                        requireView().toolsEffects.setSpeedAction(ActionType.Slow)
                    } else {
                        requireView().toolsEffects.setSpeedAction(ActionType.Fast)
                    }

                    requireView().player.setFilter(null as GlFilter?)
                    requireView().toolsFilters.restore()
                }
                else -> {
                    requireView().player.setFilter(null as GlFilter?)
                }
            }
        }

        // Only the range bar of the open tab gets editable edges. With toolsMusic selected,
        // rangeBar is editable and rangeBarEffect is not; with toolsEffects selected, the reverse
        // holds.
        requireView().tools.setSelectedListener {
            requireView().rangeBar.setEnableEdges(it == fast.motion.app.R.id.toolsMusic)
            requireView().rangeBarEffect.setEnableEdges(it == fast.motion.app.R.id.toolsEffects)
        }

        // Dragging the main range bar seeks the player to the reported value, and releasing it
        // pauses playback.
        requireView().rangeBar.addOnRangeListener(object : RangeView.OnRangeListener {
            override fun onSeek(value: Float) {
                requireView().player.getPlayer().setSeek(value)
            }

            override fun onSeekStop(value: Float) {
                requireView().player.getPlayer().pause()
            }
        })
        initEditor()
    }

    private fun initEditor() {
        // The overlay editor uses the delete button and its shadow as a drop target, and keeps
        // clear of the ranges container at the bottom.
        requireView().editor.setDeleteButton(requireView().delete)
        requireView().editor.setDeleteBackground(requireView().deleteShadow)
        requireView().editor.setBottomPaddingView(requireView().ranges)
        requireView().editor.setOnItemClickListener(object : OnItemClickListener {
            override fun onClick(view: View) {
                // Only text items respond to a tap. The item is hidden with an animation and its
                // model opens in the text editor, whose result comes back through
                // onFinishEditText.
                if (view is StyleTextView) {
                    view.goneAnimate()
                    router?.openEditText(view.textModel, this@ToolsFragment)
                    Tracker.editText()
                }
            }

            override fun onLongClick(view: View) {
            }
        })

        // Stickers picked in the opened screen come back through onClickSticker.
        requireView().stickers.setOnClickListener { router?.openStickers(this); Tracker.tapStickers() }
        requireView().text.setOnClickListener { router?.openEditText(TextModelView.new(), this); Tracker.tapText() }
    }

    override fun onDestroyView() {
        // The music tool is detached and the player released before the base class tears the view
        // down, while requireView still returns the view.
        requireView().toolsMusic.detach()

        requireView().player.onDestroyView()

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        requireView().player.onResume()

        // The music tool is attached again on every resume. Its matching detach happens only in
        // onDestroyView.
        requireView().toolsMusic.attach()

        // Reloading purchases on resume makes items unlocked on the in-app screen show up as
        // available on return.
        updatePurchases()
    }

    override fun onPause() {
        requireView().player.onPause()

        // The separate audio player is paused as well, so chosen music does not keep playing while
        // the video is paused.
        requireView().player.getPlayer().getAudioPlayer().pause()

        super.onPause()
    }

    // After the base refresh the picker lists are set again, so their availability follows the
    // latest purchase state.
    override fun updatePurchases() {
        super.updatePurchases()

        setItems()
    }

    private fun setItems() {
        requireView().toolsFilters.setItems(Filter.items())
        requireView().toolsFrames.setItems(Frame.items())
        requireView().toolsEffects.setItems(Effect.items())
    }

    fun playerView(): ToolsPlayerView? = requireView().player

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_tools, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            // Saving starts only after storage permission. The overlay text is rendered against
            // the EPlayerView surface, results go to saveTextConsumer, and errors are only
            // printed.
            withStoragePermission {
                subscribe(requireView().editor
                        .saveTextAsync(requireView().findViewById<EPlayerView>(R.id.surface))
                        .withSchedulers()
                        .subscribe(saveTextConsumer(this), Consumer {
                            it.printStackTrace()
                        }))
            }
            // The done action is always reported as handled, even before permission is granted or
            // the save finishes.
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    // When no filter is selected the result is Filter.NONE; applyEffect and applyFrame fall back
    // to their NONE values the same way.
    fun applyFilter() = (requireView().toolsFilters.selected as Filter?) ?: Filter.NONE

    fun applyEffect() = (requireView().toolsEffects.selected as Effect?) ?: Effect.NONE

    fun applyFrame() = (requireView().toolsFrames.selected as Frame?) ?: Frame.NONE

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // result of the music chooser
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_AUDIO_CHOOSER) {

            // The chosen audio Uri is handed to the music view, and data must be non-null whenever
            // the result is RESULT_OK.
            requireView().toolsMusic.findViewById<MusicPathStateView>(R.id.music).select(data!!.data)
        }
    }

    override fun onFinishEditText(textModelView: TextModelView) {
        // Both new text from TextModelView.new() and edited existing text come back through this
        // method into the overlay.
        requireView().editor.update(textModelView)
    }

    override fun onClickSticker(sticker: Sticker) {
        // Each sticker picked on the stickers screen is added to the overlay as a new item.
        requireView().editor.addSticker(sticker)
    }

    // Selects a fixed local file path in the music view, the same way a chooser result does.
    private fun openTestMusic() {
        requireView().toolsMusic.findViewById<MusicPathStateView>(R.id.music)
                .select(Uri.parse("/storage/emulated/0/Music/Imagine_Dragons_-_Thunder.mp3"))
    }

}
