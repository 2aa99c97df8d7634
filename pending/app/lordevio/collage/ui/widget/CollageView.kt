/*
 * Shows a collage as a set of cell views laid over a background layout, with a watermark pinned to
 * the collage's bottom-left corner. Cell models come in through cells, and rectangles come from
 * the CellLayoutView base. Once their counts match, layoutCells pairs them by index, reconciles
 * the child views by cell id, and positions the background, the watermark and the cells. It then
 * clears pendingLayout so that later passes animate. Editing and selection modes are pushed to
 * every cell view, and editing mode also installs the touch listener, which reports swaps back
 * through CollageCallbacks.
 */
package app.lordevio.collage.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.children
import app.lordevio.collage.entity.CellModel
import com.lordevio.core.items.Filter
import celllayout.CellLayoutView
import celllayout.CellView
import databinding.CollageViewBinding
import geometry.CellGeometry
import imageloader.ImageLoader
import interaction.CollageCallbacks
import interaction.CollageTouchListener

class CollageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : CellLayoutView(context, attrs, defStyle), CollageCallbacks {

  private val binding = CollageViewBinding.inflate(LayoutInflater.from(context), this)

  // When set, the next layout pass places everything without animation
  private var pendingLayout = true
  /**
   * This listener is attached only while editing mode is on; see applyEditingMode.
   */
  private val touchListener = CollageTouchListener(this)

  var imageLoader: ImageLoader? = null

  var onRemoveCellListener: ((CellModel) -> Unit)? = null

  var onSwapCellListener: ((CellModel, CellModel) -> Unit)? = null

  var onSelectCellListener: ((CellModel) -> Unit)? = null

  /**
   * Every assignment reapplies the radius to the cell views, even when the value has not changed.
   */
  var cornerRadius: Float = 0f
    set(value) {
      if (field != value) {
        field = value
      }

      applyCornerRadius()
    }

  /**
   * A change sets pendingLayout, so the relayout it triggers jumps into place instead of
   * animating.
   */
  var spacing: Float = 0.1f
    set(value) {
      if (field != value) {
        field = value
        pendingLayout = true
        updateCells()
        invalidate()
      }
    }

  /**
   * Compared with list equality, so assigning an equal list does not rebuild the cells.
   */
  var cells: List<CellModel>? = null
    set(value) {
      if (field != value) {
        field = value
        updateCells()
      }
    }

  private var showGrid = false
  private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = Color.YELLOW
    alpha = 120
  }

  private var editingMode = false
  var isEditingMode: Boolean
    get() = editingMode
    set(value) {
      editingMode = value
      applyEditingMode()
    }

  private var selectionMode = false
  var isSelectionMode: Boolean
    get() = selectionMode
    set(value) {
      selectionMode = value
      applySelectionMode()
    }

  val watermarkView: WatermarkView
    get() = binding.watermark

  private val internalCornerRadius
    get() = CellGeometry.cornerRadius(cellsRect, cornerRadius)

  private val internalSpacing
    get() = CellGeometry.spacing(cellsRect, spacing)

  /**
   * Rebuilt from the children on every read, so it holds only the cell views that are currently
   * attached.
   */
  override val cellViews: List<CellView>
    get() = children.filterIsInstance<CellView>().toList()

  /**
   * This only reports the swap; nothing is reordered here.
   */
  override fun onSwapCells(first: CellModel, second: CellModel) {
    onSwapCellListener?.invoke(first, second)
  }

  override fun refreshCells() {
    layoutCells()
  }

  /**
   * Edges that lie on the bound get the full spacing and inner edges get half, so neighbouring
   * cells end up one spacing apart, the same as the outer margin. Example: with bound 0..100 and
   * spacing 10, cells 0..50 and 50..100 become 10..45 and 55..90. Edges are matched by exact float
   * equality.
   */
  private fun insetCellRect(cellRect: RectF, boundRect: RectF, spacing: Float) {
    val halfSpacing = spacing / 2

    cellRect.apply {
      // left inset
      left += if (left == boundRect.left) spacing else halfSpacing
      // top inset
      top += if (top == boundRect.top) spacing else halfSpacing
      // right inset
      right -= if (right == boundRect.right) spacing else halfSpacing
      // bottom inset
      bottom -= if (bottom == boundRect.bottom) spacing else halfSpacing
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (showGrid) {
      cellsRect?.forEach { canvas.drawRect(it, gridPaint) }
    }
  }

  override fun layoutCells() {
    super.layoutCells()

    // Rectangles and models are paired by index, so nothing is placed until both lists exist and
    // have the same size.
    if (!isCellsReady()) {
      return
    }

    syncCellViews()

    // The collage jumps into place on the first pass or after a spacing change, and animates
    // otherwise.
    if (pendingLayout) {
      binding.collageLayout.setBound(boundCollage)
    } else {
      binding.collageLayout.setBoundAnimate(boundCollage)
    }

    binding.watermark.placeAt(
      x = boundCollage.left,
      y = boundCollage.bottom,
      animate = !pendingLayout
    )

    // Rectangle i is copied into the bound of model i, but the model's view is found by id, not by
    // position.
    cellsRect?.forEachIndexed { index, rect ->
      cells!![index].apply {
        bound.set(rect)

        val cellView = cellViews.firstOrNull { it.cell?.id == id }
        cellView?.let {
          it.onCloseListener = onRemoveCellListener
          it.onSelectListener = onSelectCellListener

          if (pendingLayout) {
            it.bindImmediately()
          } else {
            it.bindAnimated()
          }

          it.editing = editingMode
        }
      }
    }

    applyCornerRadius()

    // Posted, so another layout pass is requested after this method returns rather than while it
    // is still running.
    post { requestLayout() }

    // Cleared last, so every step above sees the same mode for this pass.
    pendingLayout = false
  }

  override fun applyCellInsets() {
    super.applyCellInsets()

    val spacing = internalSpacing
    // Requires cellsRect to be set; otherwise the non-null assertion throws.
    cellsRect!!.forEach { insetCellRect(it, boundCollage, spacing) }
  }

  fun isCellsReady(): Boolean {
    if (cellsRect == null || cells == null) {
      return false
    }

    return cellsRect!!.size == cells!!.size
  }

  fun selectCell(cell: CellModel?) {
    // Matches by model equality, so passing null deselects every view that holds a cell.
    cellViews.forEach {
      it.isSelected = it.cell == cell
    }
  }

  fun applyFilter(cell: CellModel, filter: Filter) {
    // The model is changed in place, and then the first view holding an equal model redraws its
    // filter.
    cell.filter = filter

    val view = cellViews.firstOrNull { it.cell == cell }
    view?.refreshFilter()
  }

  fun setCollageBackground(background: Any) {
    binding.collageLayout.setCollageBackground(background)
  }

  /**
   * Reconciles the children by cell id. Views whose id is gone are removed, matched views are kept
   * as they are, and each new model gets a fresh view. Only CellView children are touched, so the
   * background layout and the watermark stay.
   */
  private fun syncCellViews() {
    val cells = cells ?: return

    val untouched = mutableListOf<CellView>()
    val added = mutableListOf<CellModel>()

    val views = cellViews

    for (cellModel in cells) {
      val cellView = views.find { it.cell?.id == cellModel.id }
      if (cellView == null) {
        added += cellModel
      } else {
        untouched += cellView
      }
    }

    for (view in views) {
      if (view !in untouched) {
        removeView(view)
      }
    }

    // Inserted before the last child so the watermark stays on top
    for (cellModel in added) {
      addView(createCellView(cellModel), childCount - 1)
    }
    watermarkView.bringToFront()
  }

  private fun createCellView(cell: CellModel): CellView = CellView(context).apply {
    // The loader is copied when the view is created; setting imageLoader later does not reach
    // views that already exist.
    imageLoader = this@CollageView.imageLoader
    this.cell = cell
  }

  private fun applyCornerRadius() {
    // Computed once, so every cell gets the same radius for the current rectangles.
    val radius = internalCornerRadius
    for (view in children) {
      if (view is CellView) {
        view.cornerRadius = radius
      }
    }
  }

  private fun applySelectionMode() {
    for (cellView in cellViews) {
      cellView.selecting = isSelectionMode
    }
  }

  private fun applyEditingMode() {
    for (cellView in cellViews) {
      cellView.editing = isEditingMode
    }

    // Outside editing mode the view has no touch listener at all.
    if (editingMode) {
      setOnTouchListener(touchListener)
    } else {
      setOnTouchListener(null)
    }
  }

  private companion object
}
