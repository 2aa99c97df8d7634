/*
 * Keeps the cell models, the grid and the look settings, and turns them into child CellViews, a
 * square layout and, for export, a CollageProcessingData. Every change to the model list goes
 * through rebuildCells, which releases the old players and builds fresh cells in model order, so
 * cell i, model i and grid cell i line up. Layout and export both use cellBound, so spacing
 * matches in the view and in the OUTPUT_SIZE render. A cell's zoom and pan are written into its
 * CellModel, where createProject reads them back. The host drives playback with pause, resume and
 * release.
 */
package com.lordevio.ui.collage.widget.preview

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.lordevio.ui.collage.enums.CollageGradient
import com.lordevio.ui.collage.enums.CollageImage
import com.lordevio.ui.collage.processing.CollageItem
import com.lordevio.ui.collage.processing.CollageProcessingData
import com.lordevio.ui.collage.provider.Grid
import com.lordevio.ui.collage.widget.models.CellModel
import com.lordevio.ui.collage.widget.state.CollageState
import com.lordevio.ui.gallery.model.MediaType
import com.google.android.exoplayer2.MediaItem as ExoMediaItem

/**
 * The collage preview: a square of cells laid out by a Grid over a background. Pictures are
 * shown still, videos play (looping when the loop flag is on). Out of editing a cell is zoomed
 * with two fingers and panned with one; in editing each cell has a close button and dropping one
 * cell on another swaps them.
 *
 * Radius and distance are fractions (0..1) of the largest corner radius and spacing, so the
 * preview and the rendered collage look alike at any size.
 */
class CollageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Order matters here: model i fills grid cell i.
     */
    private var models: List<CellModel>? = null
    private var grid: Grid? = null
    private var radius = 0f
    private var distance = 0f
    private var loop = false
    private var editing = false
    /**
     * Read by each new CellView to decide whether its video starts at once, so cells rebuilt while
     * paused stay paused.
     */
    private var resumed = true
    private var collageBackground = CollageBackground(color = Color.WHITE)
    private var closeListener: ((CellModel) -> Unit)? = null
    private val cells = ArrayList<CellView>()
    /**
     * The cell under the finger at the editing drag's down press. It is cleared on up or cancel.
     */
    private var dragFrom: CellView? = null

    init {
        applyBackground()
    }

    fun setModels(list: List<CellModel>) {
        models = list
        rebuildCells()
    }

    fun getModels(): List<CellModel>? = models

    fun removeModel(model: CellModel) {
        // minus drops the first equal element. Equality covers the random id, so only this cell
        // goes even if the same media appears twice.
        models = models?.minus(model)
        rebuildCells()
    }

    fun cellCount(): Int = models?.size ?: 0

    fun setGrid(grid: Grid) {
        this.grid = grid
        // Only sizes and positions depend on the grid, so a layout pass is enough and the cells
        // are not rebuilt.
        requestLayout()
    }

    fun setRadius(value: Float) {
        radius = value.coerceIn(0f, 1f)
        // Corners come from each cell's outline provider, so refreshing the outlines is enough and
        // no new layout is needed.
        cells.forEach { it.invalidateOutline() }
    }

    fun getRadius(): Float = radius

    fun setDistance(value: Float) {
        distance = value.coerceIn(0f, 1f)
        // Spacing changes every cell's bound, so all the children must be measured again.
        requestLayout()
    }

    fun getDistance(): Float = distance

    fun setLoop(loop: Boolean) {
        this.loop = loop
        cells.forEach { it.applyLoop() }
    }

    fun setEditing(editing: Boolean) {
        this.editing = editing
        cells.forEach { it.applyEditing() }
    }

    fun isEditing(): Boolean = editing

    fun setCloseListener(listener: (CellModel) -> Unit) {
        closeListener = listener
    }

    /**
     * Takes an Int colour, a CollageGradient, a CollageImage or a whole CollageBackground.
     */
    fun setCollageBackground(value: Any) {
        // A CollageBackground is copied into a new instance rather than kept.
        collageBackground = when (value) {
            is CollageBackground -> CollageBackground(value.color, value.gradient, value.image)
            else -> CollageBackground().apply { setBackground(value) }
        }
        applyBackground()
    }

    fun getCollageBackground(): CollageBackground = collageBackground

    /**
     * Only a grid that has a cell for every model can be rendered.
     */
    fun canExport(): Boolean {
        val models = models ?: return false
        // For example, three models on a four-cell grid give false.
        return models.isNotEmpty() && grid?.cells?.size == models.size
    }

    /**
     * The loop flag is stored as selectable, and before setModels the images are an empty list.
     */
    fun getState(): CollageState = CollageState(
        images = models.orEmpty(),
        selectable = loop,
        radius = radius,
        distance = distance,
        background = collageBackground,
        grid = grid
    )

    /**
     * The render job for the engine: the cells' bounds, zoom and pan in an OUTPUT_SIZE square.
     */
    fun createProject(): CollageProcessingData {
        val models = models.orEmpty()
        val cellRects = grid?.cells.orEmpty()
        // The view's width serves as the preview side, since onMeasure makes the view square.
        val viewSize = width.toFloat()
        // Model i takes grid cell i, placed by cellBound in a 1080 px square.
        val items = models.mapIndexed { index, model ->
            val bound = cellBound(cellRects[index], OUTPUT_SIZE.toFloat(), distance)
            // Pan was made in preview pixels, so it is carried over at the output's scale
            val toOutput = if (viewSize > 0f) OUTPUT_SIZE / viewSize else 1f
            // For example, in a 540 px preview toOutput is 2, so a 30 px pan becomes 60 px. Scale
            // is a ratio and passes unchanged, and toInt drops any fraction.
            CollageItem(
                model.media,
                bound,
                model.scale,
                (model.offsetX * toOutput).toInt(),
                (model.offsetY * toOutput).toInt()
            )
        }
        // The radius becomes output pixels. For example, 0.5 gives 0.5 × 0.08 × 1080 = 43.2 px.
        return CollageProcessingData(
            items = items,
            repeat = loop,
            cornerRadius = radius * MAX_RADIUS * OUTPUT_SIZE,
            background = collageBackground,
            width = OUTPUT_SIZE,
            height = OUTPUT_SIZE
        )
    }

    fun pause() {
        // Stored so that cells built later also start paused.
        resumed = false
        cells.forEach { it.player?.pause() }
    }

    fun resume() {
        resumed = true
        cells.forEach { it.player?.play() }
    }

    fun release() {
        // The cells stay attached, but their players are gone, so pause and resume reach no player
        // until the cells are rebuilt.
        cells.forEach { it.release() }
    }

    private fun applyBackground() {
        // The first non-null of colour, gradient and image wins. When all three are null, the
        // background is white.
        val value = collageBackground.color ?: collageBackground.gradient ?: collageBackground.image ?: Color.WHITE
        setBackground(
            when (value) {
                is CollageGradient -> value.createDrawable()
                is CollageImage -> ContextCompat.getDrawable(context, value.titleRes)
                else -> ColorDrawable(value as Int)
            }
        )
    }

    private fun rebuildCells() {
        // Each old cell's player is released before its view is dropped, so no player outlives its
        // cell.
        cells.forEach {
            it.release()
            removeView(it)
        }
        cells.clear()
        models.orEmpty().forEach { model ->
            val cell = CellView(model)
            cells += cell
            // The size given here is not used. onMeasure and onLayout set each cell's bounds from
            // the grid.
            addView(cell, LayoutParams(0, 0))
        }
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A square collage, as large as the space allows
        val size = minOf(measuredWidth, measuredHeight)
        setMeasuredDimension(size, size)
        // A cell with no grid rect, as when there are more models than grid cells, is sized at
        // zero and stays hidden.
        val rects = grid?.cells.orEmpty()
        cells.forEachIndexed { index, cell ->
            val bound = rects.getOrNull(index)?.let { cellBound(it, size.toFloat(), distance) } ?: RectF()
            cell.measure(
                MeasureSpec.makeMeasureSpec(bound.width().toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bound.height().toInt(), MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val rects = grid?.cells.orEmpty()
        cells.forEachIndexed { index, cell ->
            val bound = rects.getOrNull(index)?.let { cellBound(it, width.toFloat(), distance) } ?: RectF()
            cell.layout(bound.left.toInt(), bound.top.toInt(), bound.right.toInt(), bound.bottom.toInt())
        }
    }

    /**
     * While editing, a down press on a cell but off its close button is taken from the children so
     * this view handles the drag. Presses on the button still reach its click listener. Outside
     * editing nothing is intercepted, so cells get zoom and pan.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean = editing && event.actionMasked == MotionEvent.ACTION_DOWN && cellAt(event.x, event.y) != null && !onCloseButton(event)

    @Suppress("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!editing) return super.onTouchEvent(event)
        // Down marks the source cell, up over another cell swaps their models, and cancel forgets
        // the drag. Returning true keeps the rest of the gesture coming here.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> dragFrom = cellAt(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                val from = dragFrom
                val to = cellAt(event.x, event.y)
                dragFrom = null
                // The identity check makes dropping a cell on itself do nothing.
                if (from != null && to != null && from !== to) swap(from.model, to.model)
            }
            MotionEvent.ACTION_CANCEL -> dragFrom = null
        }
        return true
    }

    private fun onCloseButton(event: MotionEvent): Boolean {
        val cell = cellAt(event.x, event.y) ?: return false
        val close = cell.close
        // The test treats the button as sitting at the cell's top right. The touch, made relative
        // to the cell, must be at or right of the button's left edge and at or above its bottom
        // edge.
        return event.x - cell.left >= close.left && event.y - cell.top <= close.bottom
    }

    private fun cellAt(x: Float, y: Float): CellView? =
        cells.firstOrNull { x >= it.left && x < it.right && y >= it.top && y < it.bottom }

    private fun swap(first: CellModel, second: CellModel) {
        val list = models?.toMutableList() ?: return
        val a = list.indexOf(first)
        val b = list.indexOf(second)
        list[a] = second
        list[b] = first
        // Exchanging list positions moves each model into the other's grid cell. setModels then
        // rebuilds every cell, so all players are recreated.
        setModels(list)
    }

    /**
     * One cell: the picture (or a video's first frame) centre-cropped, a video playing over it,
     * and the close button shown while editing.
     */
    private inner class CellView(val model: CellModel) : FrameLayout(context) {

        private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        /**
         * Only videos get a TextureView and a player. Pictures show just the image.
         */
        private val texture: TextureView? = if (model.media.type == MediaType.Video) TextureView(context) else null
        var player: ExoPlayer? = null
        /**
         * The last size the player reported, used to size the texture. It stays null until the
         * first report.
         */
        private var videoSize: VideoSize? = null
        val close = TextView(context).apply {
            text = "\u00D7"
            textSize = 22f
            setTextColor(Color.WHITE)
            setShadowLayer(4f, 0f, 0f, Color.BLACK)
            gravity = Gravity.CENTER
            // Only reports the model. Any removal is up to the listener, for example through
            // removeModel.
            setOnClickListener { closeListener?.invoke(model) }
        }

        private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Zoom is multiplied by the gesture's factor and held between 1 (the cell exactly
                // filled) and 4. For example, 3 × 1.5 = 4.5 is cut to 4.
                model.scale = (model.scale * detector.scaleFactor).coerceIn(1f, MAX_SCALE)
                applyTransform()
                return true
            }
        })

        private val panDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // The detector reports scrolls only after its down event has returned true.
            override fun onDown(e: MotionEvent): Boolean = true

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
                // The distances run from the newer event back to the older one, so subtracting
                // them moves the content with the finger.
                model.offsetX -= dx
                model.offsetY -= dy
                applyTransform()
                return true
            }
        })

        init {
            // The outline clips both the image and the video to a corner radius based on the whole
            // collage's width, so every cell gets the same corners.
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius * MAX_RADIUS * this@CollageView.width)
                }
            }
            addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            Glide.with(image).load(model.media.uri).centerCrop().into(image)
            texture?.let { view ->
                addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
                player = ExoPlayer.Builder(context).build().apply {
                    setVideoTextureView(view)
                    setMediaItem(ExoMediaItem.fromUri(model.media.uri))
                    addListener(object : Player.Listener {
                        override fun onVideoSizeChanged(size: VideoSize) {
                            this@CellView.videoSize = size
                            applyTransform()
                        }
                    })
                    prepare()
                    // Plays at once only when the view is not paused.
                    playWhenReady = resumed
                }
                // Sets the repeat mode from the current loop flag.
                applyLoop()
            }
            // A 32 dp square, converted to pixels with the screen density.
            val closeSize = (32 * resources.displayMetrics.density).toInt()
            addView(close, LayoutParams(closeSize, closeSize, Gravity.TOP or Gravity.END))
            // Applies the current editing flag, since cells are rebuilt by a swap in the middle of
            // editing.
            applyEditing()
        }

        fun applyLoop() {
            player?.repeatMode = if (loop) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
        }

        fun applyEditing() {
            close.visibility = if (editing) View.VISIBLE else View.GONE
        }

        fun release() {
            // Nulling the player stops pause and resume from reaching a released player.
            player?.release()
            player = null
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // The pan limits depend on the cell's size, so zoom and pan are re-applied and
            // re-clamped after every resize.
            applyTransform()
        }

        /**
         * Zoom and pan move the content, never the cell; the pan is kept inside the zoomed
         * content so no gap shows.
         */
        fun applyTransform() {
            // Before the first layout there is no size to clamp against.
            if (width == 0 || height == 0) return
            coverVideo()
            // Zooming by s about the centre pushes the content out by (s − 1)/2 of the side on
            // each edge, which is as far as the pan may go. For example, a 400 px cell at scale 2
            // allows ±200 px.
            val maxX = width * (model.scale - 1f) / 2f
            val maxY = height * (model.scale - 1f) / 2f
            // The clamped values are written back into the model, so the export never gets a pan
            // that shows a gap.
            model.offsetX = model.offsetX.coerceIn(-maxX, maxX)
            model.offsetY = model.offsetY.coerceIn(-maxY, maxY)
            // Both views take the same transform, so the video and the image beneath it stay
            // aligned.
            listOfNotNull(image, texture).forEach {
                it.scaleX = model.scale
                it.scaleY = model.scale
                it.translationX = model.offsetX
                it.translationY = model.offsetY
            }
        }

        // A TextureView stretches the frame to its size, so it is sized to cover the cell
        private fun coverVideo() {
            val view = texture ?: return
            // Nothing is done until the player reports a non-empty size.
            val size = videoSize?.takeIf { it.width > 0 && it.height > 0 } ?: return
            // The pixel ratio turns stored pixels into displayed width. For example, 1920×1080
            // with ratio 1 gives 1.78.
            val videoRatio = size.width * size.pixelWidthHeightRatio / size.height
            val cellRatio = width.toFloat() / height
            val params = view.layoutParams as LayoutParams
            // The texture keeps the video's ratio and overflows the cell on one axis, centred by
            // its gravity. For example, a 1.78 video in a 300×300 cell becomes 533×300.
            val w = if (videoRatio > cellRatio) (height * videoRatio).toInt() else width
            val h = if (videoRatio > cellRatio) height else (width / videoRatio).toInt()
            // Assigning layoutParams requests a new layout, so it is done only when the size
            // really changes.
            if (params.width != w || params.height != h) {
                params.width = w
                params.height = h
                view.layoutParams = params
            }
        }

        @Suppress("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // While editing, the parent handles touches, so the cell takes none.
            if (editing) return false
            scaleDetector.onTouchEvent(event)
            // Pan is skipped during a pinch, so zooming does not also drag the content.
            if (!scaleDetector.isInProgress) panDetector.onTouchEvent(event)
            // Keeps ancestors from intercepting the rest of the gesture.
            parent.requestDisallowInterceptTouchEvent(true)
            return true
        }
    }

    companion object {
        /** Side of the rendered collage in pixels. */
        const val OUTPUT_SIZE = 1080

        /** Corner radius and spacing at full value, as fractions of the collage's side. */
        const val MAX_RADIUS = 0.08f
        const val MAX_DISTANCE = 0.05f

        /**
         * The largest zoom a cell allows.
         */
        private const val MAX_SCALE = 4f

        /**
         * A cell's bound in a collage of the given side: the spacing lies between cells and
         * around the edge, half of it on each side of an inner border.
         */
        fun cellBound(cell: RectF, size: Float, distance: Float): RectF {
            // For example, distance 1 in a 1080 px collage gives a 54 px gap.
            val gap = distance * MAX_DISTANCE * size
            // An edge at 0 or 1 is an outer edge and gets the full gap. An inner edge gets half,
            // so neighbouring cells end up one gap apart. For example, with a 54 px gap the left
            // half spans 54..513 and the right half 567..1026.
            fun start(edge: Float) = edge * size + if (edge == 0f) gap else gap / 2f
            fun end(edge: Float) = edge * size - if (edge == 1f) gap else gap / 2f
            return RectF(start(cell.left), start(cell.top), end(cell.right), end(cell.bottom))
        }
    }
}
