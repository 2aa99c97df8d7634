/*
 * Runs the collage editing screen. It restores a CollageState, applies it to the CollageView and
 * the bottom panel, and then keeps both in step as the user changes the grid, radius, distance,
 * background and cells. The fragment keeps no copy of the cells: each change reads the
 * CollageView's models, builds a new list and sends it through applyModels, which offers the grids
 * for the new count again. The CollageView's editing flag switches between two modes. Normal mode
 * shows the grid and background buttons, the toolbar actions and the zoom hint. Editing mode shows
 * the add and done buttons, the loop checkbox when there are videos, and the swap hint.
 */
package com.lordevio.ui.collage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lordevio.ui.base.annotation.Layout
import com.lordevio.ui.base.annotation.Screen
import app.lordevio.ui.button.IconActionButton
import com.lordevio.ui.App
import com.lordevio.ui.base.analytics.Tracker
import com.lordevio.ui.collage.enums.TutorialType
import com.lordevio.ui.collage.provider.Grid
import com.lordevio.ui.collage.widget.CollageBottomPanel
import com.lordevio.ui.collage.widget.CollageLayoutChooser
import com.lordevio.ui.collage.widget.CollageTileCheckbox
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.preview.CollageBackground
import com.lordevio.ui.collage.widget.preview.CollageView
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.common.widget.toolbar.LazyToolbar
import com.lordevio.ui.dialog.collage.CollagePremiumDialog
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.gallery.model.MediaType
import com.lordevio.ui.main.MainBaseFragment
import com.google.android.material.button.MaterialButton
import com.lordevio.ui.collage.widget.IconDrawableFactory
import com.lordevio.ui.base.extensions.hide
import com.lordevio.ui.base.extensions.show
import fast.motion.app.R
import fast.motion.app.R.id as ViewIds
import com.lordevio.ui.base.extensions.applyStatusBarInset
import com.lordevio.ui.collage.listeners.CollagePanelListener
import com.lordevio.ui.router.BackHandler
import com.lordevio.ui.collage.provider.GridProvider
import com.lordevio.ui.collage.tutorial.TutorialView
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.base.extensions.dpToPxInt

@Layout(layout = R.layout.fragment_collage)
@Screen
class CollageFragment : MainBaseFragment(), CollagePanelListener, CollagePremiumDialog.CollageBackgroundListener,
    BackHandler {
    override val screenName: String = "collage bg selector"

    override fun saveState(outState: Bundle) {
        super.saveState(outState)

        // With no view there is nothing to save. Otherwise the state goes under the key that
        // onViewReady reads back.
        val state = view?.findViewById<CollageView>(ViewIds.collage)?.getState() ?: return
        outState.putParcelable("state_collage", state)
    }

    /**
     * This is assigned at the start of onViewReady, before bindState reaches applyModels. Reading
     * it earlier throws, because it is lateinit.
     */
    private lateinit var gridProvider: GridProvider

    // Items added with CollageMoreGalleryActivity; BaseActivity hands its result to this screen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with this request code is used. A null media list from the
        // intent also stops here.
        if (requestCode != 9483 || resultCode != Activity.RESULT_OK) return
        val items = CollageMoreGalleryActivity.getMediaFromIntent(data) ?: return
        // The picked media become new cells with zoom 1 and no pan, added after the existing
        // cells.
        appendModels(items.map { CellModel(media = it) })
    }

    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)

        gridProvider = GridProvider(requireContext())

        with(App) {
            pushManager.initStart()
            // If ads are allowed, the banner goes into its container. Otherwise the toolbar takes
            // the status bar inset.
            if (this@CollageFragment.isAdAllowed()) {
                showBanner(requireView().findViewById<FrameLayout>(ViewIds.smartBannerContainer))
            } else {
                requireView().findViewById<View>(ViewIds.toolbar).applyStatusBarInset()
            }
        }

        // The bundle is checked first, so after the screen is recreated, the edits stored by
        // saveState replace the project's stored state.
        val state = savedInstanceState?.getParcelable<CollageState>("state_collage")
            ?: project?.collageState
            ?: CollageState()

        // This must run after gridProvider is assigned, because it calls applyModels.
        bindState(state)

        requireView().findViewById<CollageBottomPanel>(ViewIds.bottomPanel).apply {
            setCloseListener {
                // Closing the panel opens the premium dialog when the chosen background is premium
                // and the user lacks premium access. The toolbar actions then come back unless the
                // screen is in editing mode.
                showBackgroundOrRun()
                this@CollageFragment.updateToolbarVisibility()
            }
            setOpenListener {
                this@CollageFragment.updateToolbarVisibility()
            }
        }
        // These two buttons open the bottom panel on its backgrounds page or its grids page.
        requireView().findViewById<AppCompatTextView>(ViewIds.backgroundsButton).setOnClickListener { view ->
            Tracker.trackCollageOptionTap(view)
            requireView().findViewById<CollageBottomPanel>(ViewIds.bottomPanel).showBackgrounds()
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.gridsButton).setOnClickListener { view ->
            Tracker.trackCollageOptionTap(view)
            requireView().findViewById<CollageBottomPanel>(ViewIds.bottomPanel).showGrids()
        }

        // updateEditingUi inside bindState has already asked for this hint in normal mode.
        // TutorialView.create marks the key done before this second request.
        showZoomTutorial()

        requireView().findViewById<LazyToolbar>(ViewIds.toolbar).findViewById<IconActionButton>(ViewIds.editButton)
            .setOnClickListener { view ->
                requireView().findViewById<CollageView>(ViewIds.collage).setEditing(true)
                updateEditingUi()
            }
        requireView().findViewById<LazyToolbar>(ViewIds.toolbar)
            .findViewById<MaterialButton>(ViewIds.saveButton).setOnClickListener { view ->
                Tracker.trackCollageDone()
                // With no router the tap ends here, but the done tap has already been tracked.
                val activeRouter = router ?: return@setOnClickListener
                // The export check and the premium check run inside the debounced confirm. The
                // project is created only after both pass.
                confirm {
                    // If canExport fails, the tap ends with no dialog and no project.
                    if (!requireView().findViewById<CollageView>(ViewIds.collage).canExport()) return@confirm
                    // The background is read when the block runs. A premium background without
                    // premium access opens the dialog, and no project is created.
                    showBackgroundOrRun {
                        Tracker.trackCollageApply(
                            requireView().findViewById<CollageView>(ViewIds.collage).getCollageBackground()
                        )
                        activeRouter.handleResult(
                            this@CollageFragment,
                            requireView().findViewById<CollageView>(ViewIds.collage).createProject()
                        )
                    }
                }
            }

        requireView().findViewById<LazyToolbar>(ViewIds.toolbar)
            .findViewById<LinearLayout>(ViewIds.actions).apply {
                // This uses only the editing flag and ignores whether the bottom panel is open,
                // unlike updateToolbarVisibility.
                visibility = if (!requireView().findViewById<CollageView>(ViewIds.collage).isEditing()) View.VISIBLE else View.GONE
            }

        // The icons are built last, after bindState and updateEditingUi have set which buttons are
        // visible.
        setupButtonIcons()
    }

    /**
     * The CollageView's release, pause and resume calls follow the fragment's view and lifecycle
     * callbacks.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<CollageView>(ViewIds.collage).release()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<CollageView>(ViewIds.collage).pause()
    }

    /**
     * The panel callbacks only forward values to the CollageView. saveState later reads them back
     * through getState.
     */
    override fun onRadiusChanged(value: Float) {
        requireView().findViewById<CollageView>(ViewIds.collage).setRadius(value)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<CollageView>(ViewIds.collage).resume()
    }

    override fun onCollageBackgroundChanged(collageBackground: Any) {
        requireView().findViewById<CollageView>(ViewIds.collage).setCollageBackground(collageBackground)
    }

    /**
     * This is part of CollagePremiumDialog.CollageBackgroundListener. The given background is not
     * applied; the panel only reopens on its backgrounds page.
     */
    override fun onBackgroundSelected(collageBackground: CollageBackground) {
        confirm {
            // The pictures and gradients to pick instead are on the panel's backgrounds page
            requireView().findViewById<CollageBottomPanel>(ViewIds.bottomPanel).showBackgrounds()
        }
    }

    override fun onDistanceChanged(value: Float) {
        requireView().findViewById<CollageView>(ViewIds.collage).setDistance(value)
    }

    /**
     * The panel's layout chooser holds only the grids that applyModels gave it for the current
     * cell count.
     */
    override fun onGridChanged(layout: Grid) {
        requireView().findViewById<CollageView>(ViewIds.collage).setGrid(layout)
    }

    /**
     * Back first leaves editing mode. Only outside editing mode does BackHandler's default
     * handling decide.
     */
    override fun onBackPressed(): Boolean {
        if (isEditingMode()) {
            stopEditing()
            return true
        }
        return super<BackHandler>.onBackPressed()
    }

    /**
     * Both back and the done button go through this, so the buttons, toolbar, hints and checkbox
     * are updated together.
     */
    private fun stopEditing() {
        requireView().findViewById<CollageView>(ViewIds.collage).setEditing(false)
        updateEditingUi()
    }

    private fun bindState(state: CollageState) {
        with(requireView()) {
            findViewById<CollageBottomPanel>(ViewIds.bottomPanel).setPanelListener(this@CollageFragment)
            // The checked state is set before the listener is attached, and the CollageView then
            // gets the loop value straight from isChecked.
            findViewById<CollageTileCheckbox>(ViewIds.loopCheckbox).setChecked(state.selectable)
            findViewById<CollageTileCheckbox>(ViewIds.loopCheckbox).setOnCheckedListener { checked ->
                findViewById<CollageView>(ViewIds.collage).setLoop(checked)
            }
            findViewById<CollageView>(ViewIds.collage).setLoop(findViewById<CollageTileCheckbox>(ViewIds.loopCheckbox).isChecked())
            findViewById<CollageView>(ViewIds.collage).setRadius(state.radius)
            findViewById<CollageView>(ViewIds.collage).setDistance(state.distance)
            findViewById<CollageView>(ViewIds.collage).setCollageBackground(state.background)
            // Cells are applied after radius, distance and background. The saved grid is kept only
            // if its cell count matches the number of cells.
            applyModels(state.images, state.grid)
            // The panel reads radius and distance back from the CollageView rather than from the
            // state, so it shows the values the view kept.
            findViewById<CollageBottomPanel>(ViewIds.bottomPanel)
                .setRadiusCollage(findViewById<CollageView>(ViewIds.collage).getRadius())
            findViewById<CollageBottomPanel>(ViewIds.bottomPanel)
                .setDistanceCollage(findViewById<CollageView>(ViewIds.collage).getDistance())
            findViewById<MaterialButton>(ViewIds.addButton).apply {
                // A collage holds at most 9 cells
                isEnabled = requireView().findViewById<CollageView>(ViewIds.collage).cellCount() != 9
                setOnClickListener {
                    val activeRouter = router ?: return@setOnClickListener
                    confirm {
                        // The picker gets the number of free slots; for example, 6 cells leave 3.
                        // Its result comes back through onActivityResult.
                        CollageMoreGalleryActivity.launch(
                            requireActivity() as BaseActivity,
                            9 - requireView().findViewById<CollageView>(ViewIds.collage).cellCount()
                        )
                    }
                }
            }
            findViewById<MaterialButton>(ViewIds.doneButton).setOnClickListener {
                stopEditing()
            }
            updateEditingUi()
            // The close action on a cell removes that cell through removeCell.
            requireView().findViewById<CollageView>(ViewIds.collage).setCloseListener { model ->
                removeCell(model)
            }
        }
    }

    private fun appendModels(list: List<CellModel>) {
        // If the CollageView has no models, nothing is added. No grid is passed, so the grid
        // resets to the first one for the new count.
        val models = requireView().findViewById<CollageView>(ViewIds.collage).getModels() ?: return
        applyModels(list = models + list)
    }

    // Shows the premium dialog when a premium background is selected without premium access, otherwise runs the block.
    private fun showBackgroundOrRun(block: (() -> Unit)? = null) {
        // Premium users skip the background check. A null block, as when the panel closes, makes
        // this only a gate.
        if (App.sessionState.isPremium()) {
            block?.invoke()
        } else if (requireView().findViewById<CollageView>(ViewIds.collage).getCollageBackground().isPremium()) showPremiumDialog(
            requireView().findViewById<CollageView>(ViewIds.collage).getCollageBackground()
        ) else block?.invoke()
    }

    private fun removeCell(model: CellModel) {
        val models = requireView().findViewById<CollageView>(ViewIds.collage).getModels() ?: return
        val list = models - model
        // Removing the last cell does not leave an empty collage; it asks to exit, and back
        // handling runs when the user confirms.
        if (list.isEmpty()) {
            confirmExit {
                handleBackPressed()
            }
        } else {
            // The cell is removed from the CollageView first. The shorter list then replaces the
            // models and resets the grid.
            requireView().findViewById<CollageView>(ViewIds.collage).removeModel(model)
            applyModels(list)
        }
    }

    private fun setupButtonIcons() {
        val context = requireContext()
        // Both icons are drawn 80 dp square with a rounded square of 28 dp radius, and each button
        // is set to that width.
        val containerHeight = dpToPxInt(80)
        val iconRadius = dpToPx(28f)
        val iconColor = ContextCompat.getColor(context, R.color.collage_tools_shape)
        val shape = IconActionButton.ButtonShape.RoundedSquare(iconRadius)

        val gridsIcon = IconDrawableFactory.create(context, R.drawable.ic_collage_grids, shape, iconColor, containerHeight, containerHeight)
        val bgIcon = IconDrawableFactory.create(context, R.drawable.ic_collage_background, shape, iconColor, containerHeight, containerHeight)

        requireView().findViewById<AppCompatTextView>(ViewIds.gridsButton).apply {
            // The icon goes in the top slot, above the button's text.
            setCompoundDrawables(null, gridsIcon, null, null)
            layoutParams = layoutParams.apply { width = containerHeight }
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.backgroundsButton).apply {
            setCompoundDrawables(null, bgIcon, null, null)
            layoutParams = layoutParams.apply { width = containerHeight }
        }
    }

    private fun showSwapTutorial() {
        if (TutorialView.shouldShow(TutorialType.TUTORIAL_SWAP)) {
            // A hint is created only while shouldShow allows it. Tapping the hint removes it from
            // the layout.
            val tutorialView = TutorialView.create(requireActivity(), TutorialType.TUTORIAL_SWAP) {
                requireView().findViewById<ConstraintLayout>(ViewIds.layout).removeView(it)
            }.also {
                // The view is added before attachTo is called, because attachTo needs the view to
                // already be a child of the layout.
                requireView().findViewById<ConstraintLayout>(ViewIds.layout).addView(it)
            }
            // attachTo constrains the hint to the collage's four edges, so it covers the collage.
            tutorialView.attachTo(requireView().findViewById(ViewIds.layout), R.id.collage)
        }
    }

    private fun showZoomTutorial() {
        if (TutorialView.shouldShow(TutorialType.TUTORIAL_ZOOM)) {
            val tutorialView = TutorialView.create(requireActivity(), TutorialType.TUTORIAL_ZOOM) {
                requireView().findViewById<ConstraintLayout>(ViewIds.layout).removeView(it)
            }.also {
                requireView().findViewById<ConstraintLayout>(ViewIds.layout).addView(it)
            }
            tutorialView.attachTo(requireView().findViewById(ViewIds.layout), R.id.collage)
        }
    }

    private fun updateEditingUi() {
        val isEditing = isEditingMode()
        requireView().findViewById<LazyToolbar>(ViewIds.toolbar)
            .findViewById<LinearLayout>(ViewIds.actions)
            .visibility = if (isEditing) View.GONE else View.VISIBLE

        // The panel's open state is also taken into account here, so the toolbar actions stay
        // hidden while the panel is open.
        updateToolbarVisibility()

        if (isEditing) {
            // Entering editing mode closes the panel and swaps the grid and background buttons for
            // the add and done buttons.
            requireView().findViewById<CollageBottomPanel>(ViewIds.bottomPanel).closePanel()
            requireView().findViewById<View>(ViewIds.gridsButton).hide()
            requireView().findViewById<View>(ViewIds.backgroundsButton).hide()
            requireView().findViewById<View>(ViewIds.addButton).show()
            requireView().findViewById<View>(ViewIds.doneButton).show()
            showSwapTutorial()
        } else {
            requireView().findViewById<View>(ViewIds.gridsButton).show()
            requireView().findViewById<View>(ViewIds.backgroundsButton).show()
            requireView().findViewById<View>(ViewIds.addButton).hide()
            requireView().findViewById<View>(ViewIds.doneButton).hide()
            showZoomTutorial()
        }

        // This runs last because it depends on the editing flag set above.
        updateCheckboxVisibility()
    }

    private fun isEditingMode(): Boolean {
        // Returns false when the fragment has no view, so onBackPressed can call it at any time.
        return view?.findViewById<CollageView>(ViewIds.collage)?.isEditing() ?: false
    }

    private fun updateCheckboxVisibility() {
        val checkbox = view?.findViewById<CollageTileCheckbox>(ViewIds.loopCheckbox)
        // The loop checkbox appears only in editing mode and only when at least one cell is a
        // video.
        if (hasVideoModel() && isEditingMode()) {
            checkbox?.show()
        } else {
            checkbox?.hide()
        }
    }

    private fun hasVideoModel(): Boolean {
        val models = view?.findViewById<CollageView>(ViewIds.collage)?.getModels() ?: return false
        return models.any { it.media.type == MediaType.Video }
    }

    /**
     * The list must not be empty, because getGrids returns no grids for zero cells and grids[0]
     * would throw.
     */
    private fun applyModels(list: List<CellModel>, grid: Grid? = null) {
        val grids = gridProvider.getGrids(list.size)
        requireView().findViewById<CollageBottomPanel>(ViewIds.bottomPanel)
            .findViewById<CollageLayoutChooser>(ViewIds.layoutChooser).setGrids(grids)
        // For example, a saved 4-cell grid with 4 cells is kept. Going from 4 cells to 3 falls
        // back to GridProvider's first 3-cell grid, which is three full-width rows.
        if (grid != null && grid.cells.size == list.size) {
            requireView().findViewById<CollageView>(ViewIds.collage).setGrid(grid)
        } else {
            requireView().findViewById<CollageView>(ViewIds.collage).setGrid(grids[0])
        }
        // The grid is set before the models, so the cells are laid out in the grid that matches
        // their count.
        requireView().findViewById<CollageView>(ViewIds.collage).setModels(list)
        // At 9 cells the add button turns off, matching the 9 - count that is passed to the
        // picker.
        requireView().findViewById<MaterialButton>(ViewIds.addButton).isEnabled = list.size != 9
        updateCheckboxVisibility()
    }

    private fun updateToolbarVisibility() {
        val isEditing = requireView().findViewById<CollageView>(ViewIds.collage).isEditing()
        val isBgPanelOpen = requireView().findViewById<CollageBottomPanel>(ViewIds.bottomPanel)
            .isOpened()
        // The toolbar actions show only when the screen is not in editing mode and the bottom
        // panel is closed.
        val visible = !isEditing && !isBgPanelOpen
        requireView().findViewById<LazyToolbar>(ViewIds.toolbar)
            .findViewById<LinearLayout>(ViewIds.actions)
            .visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showPremiumDialog(background: CollageBackground) {
        CollagePremiumDialog.show(this, background)
    }

    companion object {

    }
}
