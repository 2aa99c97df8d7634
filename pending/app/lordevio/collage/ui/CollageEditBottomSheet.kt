/*
 * A bottom-sheet view for editing a collage, which routes user input from its adapters and seekers
 * into a CollageViewModel. It also reflects the view model's LiveData back into those adapters.
 * bind must run first, because the view model and lifecycle owner are lateinit. After that, the
 * show*Panel and restoreOptionPanel calls pick which child views are visible, which adapter fills
 * the shared itemsList, and what the right button does. Every panel first runs hidePanels, so only
 * one panel's views are visible at a time, and every done handler ends in dismiss.
 */
package app.lordevio.collage.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.lordevio.collage.entity.CollageOption
import app.lordevio.common.item.Ratio
import app.lordevio.ui.bottom.BottomSheet
import databinding.CollageEditBinding
import b5.ThemeManager
import d5.OptionAnalytics
import presentation.CollageViewModel
import utils.DimenUtils
import g5.CellAdapter
import g5.GridAdapter
import g5.ImageAdapter
import g5.OptionAdapter
import i6.GradientAdapter
import j6.RatioAdapter
import fast.motion.app.R.dimen as Dimens
import fast.motion.app.R.drawable as Drawables
import fast.motion.app.R.color as Colors
import fast.motion.app.R.string as Strings

class CollageEditBottomSheet @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BottomSheet(context, attrs, defStyle) {

    /**
     * Inflates the layout into this view itself, so the binding's children are this sheet's
     * content.
     */
    private val binding = CollageEditBinding.inflate(LayoutInflater.from(context), this)

    private val optionAdapter = OptionAdapter(context)
    private val gridAdapter = GridAdapter()
    private val accentColor = ContextCompat.getColor(context, Colors.Accent)
    private val gradientAdapter = GradientAdapter(accentColor)
    private val imageAdapter = ImageAdapter()
    /**
     * The cell adapter gets the same itemsList that it is later shown in, unlike the other
     * adapters.
     */
    private val cellAdapter = CellAdapter(binding.itemsList)
    /**
     * Offers every Ratio except Original, using the current theme's accent when a theme exists.
     */
    private val ratioAdapter = Ratio.values()
        .asList()
        .minus(Ratio.Original)
        .let { RatioAdapter(context, it, ThemeManager.current()?.accentRes) }

    /**
     * Set only in bind; onDismiss and every panel method read it, so calling them before bind
     * throws.
     */
    private lateinit var viewModel: CollageViewModel
    private lateinit var viewLifecycleOwner: LifecycleOwner

    init {
        setBackgroundResource(Drawables.sheetBackground)
        setPadding(0, DimenUtils.dp(24), 0, 0)
    }

    /**
     * Leaving the sheet ends cell editing and clears the cell list that showCellPanel may have
     * filled.
     */
    override fun onDismiss() {
        super.onDismiss()
        viewModel.isEditing = false
        viewModel.setCellList(null)
    }

    fun bind(viewLifecycleOwner: LifecycleOwner, viewModel: CollageViewModel) {
        this.viewLifecycleOwner = viewLifecycleOwner
        this.viewModel = viewModel
        setTheme(ThemeManager.current())
        binding.panelContainer.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Requires paramType to already hold a value; a null value throws here.
        optionAdapter.selected = viewModel.paramType.value!!
        binding.panelContainer.adapter = optionAdapter
        // The left button is wired once, while the right button is rewired by each panel method,
        // since a view keeps only its latest click listener.
        with(binding.optionPanel.binding) {
            leftButton.setOnClickListener(::onColorDoneClick)
        }
        binding.colorSeeker.run {
            // When the LiveData has no value yet, the seekers start at 0, 0.1 and 0.
            value = viewModel.colorValue.value ?: 0f
            setOnColorListener {
                viewModel.applyColor(binding.colorSeeker.value)
            }
        }
        binding.roundCornersSeeker.run {
            value = viewModel.roundCorners.value ?: 0.1f
            setOnSeekListener(viewModel::setRoundCorners)
        }
        binding.spacingSeeker.run {
            value = viewModel.spacing.value ?: 0f
            setOnSeekListener(viewModel::setSpacing)
        }
        gridAdapter.setOnItemClick(viewModel::selectGrid)
        ratioAdapter.setOnItemClick(viewModel::selectRatio)
        gradientAdapter.setOnItemClick(viewModel::selectGradient)
        imageAdapter.setOnItemClick(viewModel::selectImage)
        cellAdapter.setOnItemClick(viewModel::selectFilter)
        // Tapping an option records it, tells the view model, then swaps the visible panel to
        // match.
        optionAdapter.setOnItemClick {
            OptionAnalytics.onSelect(it)
            viewModel.selectOption(it)
            showOptionPanel(it)
        }

        //====== OBSERVE: list states update
        viewModel.gridList.observe(viewLifecycleOwner) {
            gridAdapter.setItems(it)
        }

        //====== OBSERVE: item states update
        viewModel.selectedGrid.observe(viewLifecycleOwner) {
            gridAdapter.setSelected(it)
        }
        viewModel.selectedRatio.observe(viewLifecycleOwner) {
            ratioAdapter.setSelected(it)
        }
        // The cell adapter always gets the new cell and its filter. The empty view and list are
        // swapped only while itemsList is showing cellAdapter, so a selection made elsewhere
        // doesn't reveal the list on another panel.
        viewModel.selectedCell.observe(viewLifecycleOwner) {
            if (it != null) {
                cellAdapter.setCell(it)
                cellAdapter.setSelected(it.filter)
                if (binding.itemsList.adapter == cellAdapter) {
                    binding.emptyView.visibility = View.GONE
                    binding.itemsList.visibility = View.VISIBLE
                }
            }
        }

        // Gradient and image selections are read once at bind time, not observed, so later changes
        // in the view model don't reach these adapters.
        viewModel.selectedGradient.value?.let {
            gradientAdapter.setSelected(it)
        }
        viewModel.selectedImage.value?.let {
            imageAdapter.setSelected(it)
        }
    }

    /**
     * A null theme, or any null attribute on it, leaves that part of the buttons unchanged.
     */
    fun setTheme(theme: ThemeManager.Theme?) {
        if (theme != null) {
            with(binding.optionPanel.binding) {
                theme.shape?.let {
                    leftButton.setShape(it)
                    rightButton.setShape(it)
                }
                theme.leftIconRes?.let(leftButton::setIconResource)
                theme.rightIconRes?.let(rightButton::setIconResource)
                theme.circleColor?.let(rightButton::setCircleColor)
            }
        }
    }

    /**
     * Only the views of the chosen option stay visible. Options not listed below end up with just
     * the title set and every panel hidden.
     */
    private fun showOptionPanel(option: CollageOption) {
        hidePanels()
        binding.optionPanel.binding.titleView.setText(option.titleRes)
        when (option) {
            CollageOption.Color -> {
                binding.panelContainer.visibility = View.VISIBLE
                binding.colorSeeker.visibility = View.VISIBLE
                // Reapplies the seeker's current colour, so choosing Color takes effect without
                // moving the seeker.
                viewModel.applyColor(binding.colorSeeker.value)
            }

            CollageOption.RoundCorners -> {
                binding.panelContainer.visibility = View.VISIBLE
                binding.roundCornersSeeker.visibility = View.VISIBLE
            }

            CollageOption.Spacing -> {
                binding.panelContainer.visibility = View.VISIBLE
                binding.spacingSeeker.visibility = View.VISIBLE
            }

            CollageOption.Image -> {
                binding.panelContainer.visibility = View.VISIBLE
                binding.itemsList.adapter = imageAdapter
                binding.itemsList.visibility = View.VISIBLE
                // Pushes the adapter's current selection, so opening Image or Gradient applies
                // whichever item was last picked.
                viewModel.selectImage(imageAdapter.selected)
            }

            CollageOption.Gradient -> {
                binding.panelContainer.visibility = View.VISIBLE
                binding.itemsList.adapter = gradientAdapter
                binding.itemsList.visibility = View.VISIBLE
                viewModel.selectGradient(gradientAdapter.selected)
            }

            else -> Unit
        }
    }

    fun restoreOptionPanel() {
        // The option is captured now. The confirm listener reports this option, even if another
        // option is tapped before confirming, because option taps don't rebind the right button.
        val selectedOption = optionAdapter.selected
        showOptionPanel(selectedOption)
        showPanel()
        with(binding.optionPanel.binding) {
            rightButton.setOnClickListener { v ->
                onOptionConfirmClick(selectedOption, v)
            }
        }
    }

    fun showCellPanel() {
        hidePanels()
        binding.itemsList.adapter = cellAdapter
        // With existing cells, the list is replaced by a fresh mutable copy of itself. Without
        // cells, the panel only switches editing on.
        if (viewModel.hasCells()) {
            viewModel.setCellList(viewModel.cellList.value?.toMutableList())
        } else {
            viewModel.isEditing = true
        }
        // With no selected cell, the empty view stands in for the list until the selectedCell
        // observer swaps them.
        if (viewModel.selectedCell.value == null) {
            binding.emptyView.visibility = View.VISIBLE
            binding.itemsList.visibility = View.GONE
        } else {
            binding.emptyView.visibility = View.GONE
            binding.itemsList.visibility = View.VISIBLE
        }
        showPanel()
        binding.optionPanel.binding.rightButton.setOnClickListener(::onCellDoneClick)
        binding.optionPanel.binding.titleView.setText(Strings.cells)
    }

    fun showGridPanel() {
        hidePanels()
        binding.itemsList.adapter = gridAdapter
        binding.itemsList.visibility = View.VISIBLE
        showPanel()
        binding.optionPanel.binding.rightButton.setOnClickListener(::onGridDoneClick)
        binding.optionPanel.binding.titleView.setText(Strings.grid)
    }

    fun showRatioPanel() {
        hidePanels()
        binding.itemsList.adapter = ratioAdapter
        binding.itemsList.visibility = View.VISIBLE
        showPanel()
        binding.optionPanel.binding.rightButton.setOnClickListener(::onRatioDoneClick)
        // The title comes from a dimen reference rather than a string, unlike the other panels.
        binding.optionPanel.binding.titleView.setText(Dimens.ratioTitle)
    }

    /**
     * Resets all six panel views to GONE; callers then show only what their panel needs.
     */
    private fun hidePanels() {
        binding.panelContainer.visibility = View.GONE
        binding.itemsList.visibility = View.GONE
        binding.colorSeeker.visibility = View.GONE
        binding.roundCornersSeeker.visibility = View.GONE
        binding.spacingSeeker.visibility = View.GONE
        binding.emptyView.visibility = View.GONE
    }

    /**
     * Reached from the left button; like the other done handlers, it just closes the sheet.
     */
    private fun onColorDoneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    private fun onRatioDoneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    private fun onCellDoneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    private fun onGridDoneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    /**
     * Unlike the other done handlers, this reports the confirmed option before dismissing.
     */
    private fun onOptionConfirmClick(selectedOption: CollageOption, @Suppress("UNUSED_PARAMETER") view: View) {
        OptionAnalytics.onConfirm(selectedOption)
        dismiss()
    }
}
