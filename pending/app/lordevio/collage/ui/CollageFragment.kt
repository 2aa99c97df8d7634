/*
 * Hosts the collage editor screen: it styles the system bars, applies the optional theme and wires
 * the collage view, bottom panel, edit sheet and four action buttons to a CollageViewModel. User
 * input reaches the view model through click and cell listeners. The view model's LiveData flows
 * back into the collage view and into control visibility through observers tied to the view
 * lifecycle. Items from the arguments are given to the view model only on a fresh start. A saved
 * collage's Uri goes to the activity if it implements OnCollageSavedListener.
 */
package app.lordevio.collage.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.lordevio.collage.entity.CollageImageAsset
import app.lordevio.ui.button.IconActionButton
import fast.motion.app.R
import databinding.FragmentCollageBinding
import icons.IconDrawableFactory
import localization.Localization
import presentation.CollageViewModel
import presentation.SystemBarsStyler
import theme.ThemeHolder
import utils.DimenUtils

open class CollageFragment : Fragment(R.layout.fragment_collage) {

    /**
     * Set only between onViewCreated and onDestroyView, and nulled in onDestroyView so the
     * fragment stops referencing the destroyed view hierarchy.
     */
    private var binding: FragmentCollageBinding? = null
    /**
     * Assigned in onViewCreated; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: CollageViewModel

    companion object

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Implemented by the hosting activity; if the activity does not implement it, onCollageReady
     * drops the saved Uri.
     */
    interface OnCollageSavedListener {
        fun onCollageSaved(uri: Uri)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appContext = requireContext().applicationContext
        SystemBarsStyler.setStatusBarColor(requireActivity(), ContextCompat.getColor(requireContext(), R.color.system_bars))
        SystemBarsStyler.setNavigationBarColor(requireActivity(), ContextCompat.getColor(requireContext(), R.color.system_bars))
        // Passes the application context, so the global localizer holds no reference to this
        // fragment's activity.
        Localization.setLocalizer(ContextLocalizer(appContext))

        binding = FragmentCollageBinding.bind(view)
        // Local non-null alias for the field set on the previous line, so the setup below need not
        // unwrap it.
        val binding = this.binding!!

        // The theme is optional; when it is null, the watermark, bottom panel and apply button
        // keep their layout defaults.
        ThemeHolder.theme()?.apply {
            watermarkColor()?.let { binding.collageView.watermarkView.setWatermark(it) }
            binding.bottomPanel.setTheme(this)
            buttonTint()?.let { tint ->
                binding.editApply.background.apply {
                    setTint(tint)
                    binding.editApply.background = this
                }
            }
        }

        // Runs on every view creation, so selection and the saving flag are reset even when the
        // view model survived a configuration change.
        viewModel = ViewModelProvider(this)[CollageViewModel::class.java].apply {
            selectCell(null)
            setSaving(false)
        }

        val imageLoader = ThemeHolder.imageLoader()

        binding.apply {
            val panel = binding.bottomPanel.binding
            panel.editCancel.setOnClickListener {
                viewModel.onEditRequested()
            }
            // Edit mode is set on both the view model and the sheet; the editMode observer below
            // updates the remaining controls.
            panel.editDone.setOnClickListener {
                viewModel.setEditMode(true)
                binding.editSheet.enterEditMode()
            }
            panel.editShare.setOnClickListener {
                // A tap is ignored until the collage view reports its cells ready; cells!!
                // requires cells to be non-null whenever isCellsReady is true.
                if (collageView.isCellsReady) {
                    viewModel.saveCollage(
                        requireContext(),
                        collageView.boundCollage,
                        collageView.cells!!,
                        imageLoader
                    )
                }
            }
        }

        setupIconButtons()

        // Observers bound to viewLifecycleOwner are removed with the view, so each onViewCreated
        // registers them once without duplicates.
        viewModel.savedCollage.observe(viewLifecycleOwner, ::onCollageReady)
        viewModel.closeRequests.observe(viewLifecycleOwner) {
            closeFragment()
        }

        binding.collageView.setImageLoader(imageLoader)
        binding.editSheet.bind(viewLifecycleOwner, viewModel)
        // Leaves edit mode; the editMode observer then shows the action buttons and the done and
        // share buttons again.
        binding.editApply.setOnClickListener { viewModel.setEditMode(false) }
        binding.collageView.watermarkView.setCloseListener { viewModel.closeWatermark() }

        binding.collageView.setOnRemoveCellListener { cell -> viewModel.removeCell(cell) }
        binding.collageView.setOnSwapCellListener { first, second -> viewModel.swapCells(first, second) }
        binding.collageView.setOnSelectCellListener { cell -> viewModel.selectCell(cell) }

        with(binding) {
            rightAction.setOnClickListener { editSheet.showCellPanel() }
            topAction.setOnClickListener { editSheet.showGridPanel() }
            bottomAction.setOnClickListener { editSheet.restoreOptionPanel() }
            leftAction.setOnClickListener { editSheet.showRatioPanel() }

            // For isEdit true, only the apply button shows; for false, apply hides and the side,
            // bottom, done and share buttons show, plus the top button unless locked.
            viewModel.editMode.observe(viewLifecycleOwner) { isEdit ->
                editApply.isVisible = isEdit
                rightAction.isVisible = !isEdit

                // isLocked is read only when editMode emits, so a later lock change reaches this
                // button at the next edit-mode emission.
                topAction.isVisible = isEdit.not() && viewModel.isLocked().not()
                bottomAction.isVisible = isEdit.not()
                leftAction.isVisible = isEdit.not()
                collageView.setEditingMode(isEdit)

                binding.bottomPanel.binding.apply {
                    editDone.isVisible = isEdit.not()
                    editShare.isVisible = isEdit.not()
                }

            }
            viewModel.selectionMode.observe(viewLifecycleOwner) { enabled ->
                collageView.setSelectionMode(enabled)
            }
            viewModel.watermarkClosed.observe(viewLifecycleOwner) { isClosed ->
                collageView.watermarkView.isVisible = isClosed.not()
            }

            viewModel.processing.observe(viewLifecycleOwner) { on ->
                binding.processing.processingOverlay.isVisible = on
            }

            viewModel.cells.observe(viewLifecycleOwner) { cells -> collageView.setCells(cells) }
            viewModel.grid.observe(viewLifecycleOwner) { grid -> collageView.setGrid(grid) }
            viewModel.ratio.observe(viewLifecycleOwner) { ratio -> collageView.setRatio(ratio) }
            // Selection reaches the collage view only while the view model is unlocked.
            viewModel.selectedCell.observe(viewLifecycleOwner) { cell ->
                if (viewModel.isLocked().not()) collageView.selectCell(cell)
            }
            // A filter applies to the cell selected at the moment it emits; with no selection it
            // is ignored.
            viewModel.filter.observe(viewLifecycleOwner) { filter ->
                viewModel.selectedCell.value?.let { cell ->
                    collageView.applyFilter(cell, filter)
                }
            }
            viewModel.background.observe(viewLifecycleOwner) { background ->
                collageView.setCollageBackground(background)
            }
            viewModel.spacing.observe(viewLifecycleOwner) { space -> collageView.setSpacing(space) }
            viewModel.cornerRadius.observe(viewLifecycleOwner) { radius -> collageView.setCornerRadius(radius) }

            // When restoring from saved state, items are not reloaded, and the cells already held
            // by the view model reach the view through the cells observer.
            if (savedInstanceState == null) {
                viewModel.setItems(getItems())
            }
        }

    }

    private fun setupIconButtons() {
        val ctx = requireContext()
        // Four buttons share the screen width between the side margins and the gaps, capped at 72dp each
        val margin = DimenUtils.dp(16)
        val spacing = DimenUtils.dp(12)
        // Integer math: if dp(16)=48, dp(12)=36 and dp(72)=216 on a 1080px screen, available is
        // 1080-96-108=876, and 876/4=219 is capped to 216.
        val availableWidth = (DimenUtils.screenWidth(ctx) - 2 * margin - 3 * spacing)
        val column = minOf(availableWidth / 4, DimenUtils.dp(72))
        val iconSize = DimenUtils.dpFloat(28f)
        val iconColor = ContextCompat.getColor(ctx, R.color.action_icon)

        // Each drawable is a column-by-column rounded square whose corner radius equals the 28dp
        // icon size.
        fun create(iconRes: Int) = IconDrawableFactory.create(
            context = ctx,
            iconRes = iconRes,
            shape = IconActionButton.ButtonShape.RoundedSquare(cornerRadius = iconSize),
            iconColor = iconColor,
            height = column,
            width = column
        )

        val rightDrawable = create(R.drawable.ic_action_right)
        val topDrawable = create(R.drawable.ic_action_top)
        val bottomDrawable = create(R.drawable.ic_action_bottom)
        val leftDrawable = create(R.drawable.ic_action_left)

        // Does nothing while binding is null; assigning layoutParams back applies the new width so
        // each button is as wide as its drawable.
        binding?.apply {
            rightAction.setCompoundDrawables(null, rightDrawable, null, null)
            rightAction.layoutParams = rightAction.layoutParams.apply { width = column }

            topAction.setCompoundDrawables(null, topDrawable, null, null)
            topAction.layoutParams = topAction.layoutParams.apply { width = column }

            bottomAction.setCompoundDrawables(null, bottomDrawable, null, null)
            bottomAction.layoutParams = bottomAction.layoutParams.apply { width = column }

            leftAction.setCompoundDrawables(null, leftDrawable, null, null)
            leftAction.layoutParams = leftAction.layoutParams.apply { width = column }
        }
    }

    // Images passed in the arguments, limited to the nine a collage can hold
    private fun getItems(): List<CollageImageAsset> {
        // A missing arguments bundle or "items" key yields an empty list.
        return arguments?.getParcelableArrayList<CollageImageAsset>("items").orEmpty().take(9)
    }

    /**
     * Open so subclasses can deliver the saved Uri differently.
     */
    open fun onCollageReady(collage: Uri) {
        (requireActivity() as? OnCollageSavedListener)?.onCollageSaved(collage)
    }

    /**
     * Closes the theme only while an activity is attached, then navigates back through the
     * activity.
     */
    open fun closeFragment() {
        activity?.let { ThemeHolder.Theme.close(it) }
        requireActivity().onBackPressed()
    }

}
