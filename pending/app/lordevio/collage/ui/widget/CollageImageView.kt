/*
 * Draws one collage cell's image cropped to fill the view, with rounded corners, and lets the user
 * zoom and pan it through TouchHandler. Scale and offsets live on the CellModel, so gestures write
 * straight into the model, and a view with no model reports scale 1 and offsets 0. Setting a model
 * starts an image load whose result becomes the bitmap, and each new bitmap is filtered again.
 * onSizeChanged must set the content bounds before anything is drawn or any offset is clamped.
 */
package app.lordevio.collage.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.lordevio.collage.entity.CellModel
import dimen.dp
import gesture.Pannable
import gesture.Scalable
import gesture.TouchHandler
import image.ImageLoader
import fast.motion.app.R
import placeholder.Placeholders
import render.FilterRenderer
import kotlin.math.max
import kotlin.math.min

class CollageImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr),
  Scalable,
  Pannable {

  var imageLoader: ImageLoader? = null

  /**
   * Each new bitmap causes a redraw and re-runs applyFilter, so the filtered copy follows the
   * source.
   */
  private var bitmap: Bitmap? = null
    set(value) {
      field = value
      invalidate()
      applyFilter()
    }
  /**
   * When it is non-null, this filtered copy is drawn instead of bitmap.
   */
  private var filterBitmap: Bitmap? = null
    set(value) {
      field = value
      invalidate()
    }

  private var autoLoad = false
  private var cellModel: CellModel? = null

  /**
   * Editing takes precedence over selecting when the touch listeners are chosen in
   * updateTouchListeners.
   */
  var editing = false
    set(value) {
      field = value
      updateTouchListeners()
      invalidate()
    }

  var shadowing: Boolean = false
    set(value) {
      if (field != value) {
        field = value
        invalidate()
      }
    }

  var selecting = false
    set(value) {
      field = value
      updateTouchListeners()
      invalidate()
    }

  var cornerRadius = 0f
    set(value) {
      if (field != value) {
        field = value
        invalidate()
      }
    }

  var onSelectCellListener: ((CellModel) -> Unit)? = null

  /**
   * While no model is set, writes are dropped and reads return the defaults.
   */
  override var scale: Float
    get() = cellModel?.scale ?: 1f
    set(value) {
      cellModel?.scale = value
    }

  override var offsetX: Float
    get() = cellModel?.offsetX ?: 0f
    set(value) {
      cellModel?.offsetX = value
    }

  override var offsetY: Float
    get() = cellModel?.offsetY ?: 0f
    set(value) {
      cellModel?.offsetY = value
    }

  private var shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    strokeWidth = 0f
    color = Color.BLACK
  }
  private var bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
  }
  private var selectedColor = ContextCompat.getColor(context, R.color.collage_selected)
  private var strokeColor = ContextCompat.getColor(context, R.color.collage_stroke)
  private var editPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = selectedColor
  }
  private val selectionStrokeWidth = dp(3f)
  private var selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = strokeColor
    style = Paint.Style.STROKE
    strokeWidth = selectionStrokeWidth
  }

  private val contentBounds = RectF()
  private val selectionBounds = RectF()
  private val offsetBounds = RectF()

  var loadCallback: ((Bitmap) -> Unit)? = null

  private var touchHandler = TouchHandler(context, this, this, 1f, 4f)

  init {
    updateTouchListeners()
  }

  /**
   * Offsets are clamped again after a zoom, because zooming out shrinks the allowed pan range.
   */
  override fun onScaleChanged(newScale: Float) {
    if (scale != newScale) {
      scale = newScale
      updateBoundsAndInvalidate()
    }
  }

  override fun onPanChanged(dx: Float, dy: Float) {
    if (dx == 0f && dy == 0f) return
    if (hasDrawableBounds()) {
      offsetX += dx
      offsetY += dy

      updateBoundsAndInvalidate()
    }
  }

  /**
   * Computes the pan range that keeps the scaled image covering the content. The ratio is the
   * larger of the two axis ratios, times scale. For a 200x100 view and a 400x400 bitmap at scale
   * 1, the ratio is 0.5 and the image is 200x200, so x may range over [0,0] and y over [-50,50].
   */
  private fun updateBounds() {
    if (hasDrawableBounds()) {
      val bitmap = bitmap!!
      val ratio =
        max(contentBounds.width() / bitmap.width, contentBounds.height() / bitmap.height) *
          scale

      val width = bitmap.width * ratio
      val height = bitmap.height * ratio
      offsetBounds.set(
        -(width - contentBounds.width()) / 2,
        -(height - contentBounds.height()) / 2,
        (width - contentBounds.width()) / 2,
        (height - contentBounds.height()) / 2
      )

      clampOffsets()
    }
  }

  /**
   * Offsets are stored on the model, so clamping also rewrites the model's values.
   */
  private fun clampOffsets() {
    offsetX = max(offsetBounds.left, min(offsetBounds.right, offsetX))
    offsetY = max(offsetBounds.top, min(offsetBounds.bottom, offsetY))
  }

  private fun hasDrawableBounds(): Boolean {
    return bitmap != null && !contentBounds.isEmpty
  }

  private fun updateBoundsAndInvalidate() {
    updateBounds()
    invalidate()
  }

  /**
   * A new renderer is built on every call and renders the whole source bitmap. With no source or
   * no model filter, the filtered copy is cleared.
   */
  fun applyFilter() {
    val sample = bitmap
    val filter = cellModel?.filter
    if (sample != null && filter != null) {
      val renderer = FilterRenderer(filter.builder())
      filterBitmap = renderer.render(context, sample)
    } else {
      filterBitmap = null
    }
  }

  /**
   * Editing removes both listeners. Selecting turns taps into onSelectCellListener calls with the
   * current model. Otherwise the gesture handler receives raw touches. setOnClickListener makes a
   * view clickable, so isClickable is reset in the branches where clicks must not register.
   */
  private fun updateTouchListeners() {
    when {
      editing -> {
        setOnClickListener(null)
        setOnTouchListener(null)
        isClickable = false
      }
      selecting -> {
        setOnClickListener { cellModel?.let { onSelectCellListener?.invoke(it) } }
        setOnTouchListener(null)
      }
      else -> {
        setOnClickListener(null)
        setOnTouchListener(touchHandler)
        isClickable = false
      }
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (!hasDrawableBounds()) return

    // SRC_IN needs an offscreen layer: the rounded rect drawn into the cleared layer acts as the
    // mask, and bitmapPaint keeps only the bitmap pixels where that mask is opaque.
    with(canvas) {
      // Clip the drawable rect to content rounded bounds
      saveLayer(
        0f,
        0f,
        this@CollageImageView.width.toFloat(),
        this@CollageImageView.height.toFloat(),
        null
      )

      // The filtered copy takes priority; bitmap cannot be null here because hasDrawableBounds
      // passed.
      val bitmap = filterBitmap ?: bitmap!!

      // Draw rounded mask
      drawARGB(0, 0, 0, 0)
      drawRoundRect(contentBounds, cornerRadius, cornerRadius, shadowPaint)

      // Draw bitmap
      val count = save()

      // Repeats the fill math from updateBounds, this time against the bitmap actually being
      // drawn.
      val ratio =
        max(contentBounds.width() / bitmap.width, contentBounds.height() / bitmap.height) *
          scale
      val width = bitmap.width * ratio
      val height = bitmap.height * ratio

      // Centers the scaled image on the content and then shifts it by the clamped offsets. The
      // translation comes before scale, so the offsets stay in view pixels.
      translate(-(width - contentBounds.width()) / 2 + offsetX,
        -(height - contentBounds.height()) / 2 + offsetY)
      scale(ratio, ratio)

      drawBitmap(bitmap, 0f, 0f, bitmapPaint)
      restoreToCount(count)

      // Draw editing overlay
      if (editing) {
        drawRoundRect(contentBounds, cornerRadius, cornerRadius, editPaint)
      }

      // The selection rect grows by one pixel on each side. The canvas is then shrunk by the
      // stroke width around the center, so the stroke half that lies outside the path stays inside
      // the view instead of being clipped.
      selectionBounds.set(contentBounds)
      selectionBounds.inset(-1f, -1f)

      // isSelected is View's own selected state, separate from the selecting flag.
      if (isSelected) {
        save()
        scale(
          1f - (selectionStrokeWidth / contentBounds.width()),
          1f - (selectionStrokeWidth / contentBounds.height()),
          contentBounds.centerX(),
          contentBounds.centerY()
        )
        drawRoundRect(selectionBounds, cornerRadius, cornerRadius, selectionPaint)
        restore()
      }

      // Restore clipping
      restore()
    }
  }

  override fun onSizeChanged(
    width: Int,
    height: Int,
    oldWidth: Int,
    oldHeight: Int
  ) {
    super.onSizeChanged(width, height, oldWidth, oldHeight)
    // Content bounds are set only here, from the full view size; until this runs they are empty,
    // and drawing and clamping are skipped.
    contentBounds.set(0f, 0f, width.toFloat(), height.toFloat())
    updateBounds()
    if (autoLoad && bitmap == null) {
      bitmap = Placeholders.generate(
        contentBounds.width().toInt() * 5, contentBounds.height().toInt() * 3, 5, 3
      )
      updateBoundsAndInvalidate()
    }
  }

  /**
   * Passing null clears the bitmap, and with it the filtered copy, and drops the callback for any
   * pending load.
   */
  fun setModel(model: CellModel?) {
    cellModel = model
    if (model == null) {
      loadCallback = null
      bitmap = null
      return
    }
    // The load asks for 1080 by 1080 from the model's source, and its callback captures this model
    // so that a later model swap can be detected.
    if (!autoLoad) {
      loadCallback = {
        bitmap = it
        updateBoundsAndInvalidate()
      }
      // Results arrive through the loadCallback field, so clearing that field discards the result;
      // a null result, or one for a model that has since been replaced, is skipped.
      imageLoader?.load(model.item.source, 1080, 1080) {
        it?.let { if (cellModel === model) loadCallback?.invoke(it) }
      }
    }
  }

  companion object
}
