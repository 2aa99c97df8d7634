/*
 * Draws a small preview of a cell layout: a rounded background, plus one rounded shape for each
 * cell rectangle supplied by the CellLayoutView base. Sizes default to dp values and colors
 * default to white and black. Both can be overridden by style attributes, which are read once at
 * construction. Each draw picks the selected or normal colors from isSelected, and setSelected
 * forces a redraw so the change shows at once.
 */
package app.lordevio.collage.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import celllayout.CellLayoutView
import styleable.GridPreviewStyleable

class GridPreviewView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : CellLayoutView(context, attrs, defStyle) {

  /**
   * Public, so it can change after inflation; a change redraws the view.
   */
  var backColorSelected = Color.WHITE
    set(value) {
      if (field != value) {
        field = value
        invalidate()
      }
    }

  private var backColor = Color.WHITE
  private var shapeColorSelected = Color.BLACK
  private var shapeColor = Color.BLACK
  private var cornerRadius: Float
  private var cellCornerRadius: Float
  private var insetPadding: Float
  private lateinit var backPaint: Paint
  private lateinit var shapePaint: Paint

  init {
    // Uses the system display metrics, not the context's, to turn the dp defaults into pixels.
    val metrics = Resources.getSystem().displayMetrics

    cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, metrics)
    cellCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, metrics)
    insetPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, metrics)

    // Must run after the defaults are set, because each attribute falls back to the current field
    // value.
    readStyleAttributes(context, attrs, defStyle, 0)
    initPaints()
  }

  private fun readStyleAttributes(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
  ) {
    if (attrs == null) {
      return
    }

    val values = context.theme.obtainStyledAttributes(
      attrs,
      GridPreviewStyleable.styleable,
      defStyleAttr,
      defStyleRes
    )

    try {
      // Goes through the property setter, so this also calls invalidate.
      backColorSelected = values.getColor(GridPreviewStyleable.backColorSelected, backColorSelected)
      backColor = values.getColor(GridPreviewStyleable.backColor, backColor)
      shapeColorSelected =
        values.getColor(GridPreviewStyleable.shapeColorSelected, shapeColorSelected)
      shapeColor = values.getColor(GridPreviewStyleable.shapeColor, shapeColor)
      cornerRadius = values.getDimension(GridPreviewStyleable.cornerRadius, cornerRadius)
      cellCornerRadius =
        values.getDimension(GridPreviewStyleable.cellCornerRadius, cellCornerRadius)
      insetPadding = values.getDimension(GridPreviewStyleable.insetPadding, insetPadding)
    } finally {
      // Recycled in finally, so the typed array is released even if a read throws.
      values.recycle()
    }
  }

  private fun initPaints() {
    backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.FILL
      // Overwritten in onDraw before every draw, so this color is never drawn.
      color = Color.GRAY
    }
    shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.FILL
      color = shapeColorSelected
    }
  }

  override fun adjustCellBound(dest: RectF, src: RectF) {
    super.adjustCellBound(dest, src)
    // Shrinks each cell on all four sides. For example, an insetPadding of 4 px turns a 40 px wide
    // cell into 32 px.
    dest.inset(insetPadding, insetPadding)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // Colors are picked on every draw, so only the selection state and the color fields decide
    // them.
    backPaint.color = if (isSelected) backColorSelected else backColor
    canvas.drawRoundRect(bound, cornerRadius, cornerRadius, backPaint)

    cellsRect?.forEach { rect ->
      shapePaint.color = if (isSelected) shapeColorSelected else shapeColor
      canvas.drawRoundRect(rect, cellCornerRadius, cellCornerRadius, shapePaint)
    }
  }

  override fun setSelected(selected: Boolean) {
    // Selection changes the colors, which take effect only on the next draw.
    super.setSelected(selected)
    invalidate()
  }
}
