/*
 * Draws one timeline property at a time onto a Canvas. It first draws a bar whose color or
 * gradient depends on the property type, plus a waveform for tracks. Then it adds the selection
 * outline and close icon, and finally the labels, thumbnail and drag handles, clipped to the bar.
 * Paints, gradients, font metrics and text widths are built once and reused, and fillPaint,
 * textPaint and handleRect change on every call, so calls must not overlap. handleRect gets its
 * vertical extent only from layoutHandles, which must run before drawProperty draws handles. A
 * single thumbnail serves every property drawn; setImage swaps it through Glide and the clear
 * listener reports each change.
 */
package com.lordevio.ui.edit.widget.property

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextPaint
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withClip
import androidx.core.graphics.withTranslation
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lordevio.ui.base.extensions.dpToPx
import com.lordevio.ui.base.extensions.dpToPxInt
import com.lordevio.ui.base.extensions.getDimension
import editor.video.motion.fast.slow.core.extensions.intoCallback
import com.lordevio.ui.base.extensions.spToPx
import com.lordevio.ui.edit.player.property.FilterProperty
import com.lordevio.ui.edit.player.property.Property
import com.lordevio.ui.edit.player.property.SpeedMode
import com.lordevio.ui.edit.player.property.SpeedProperty
import com.lordevio.ui.edit.player.property.StickerProperty
import com.lordevio.ui.edit.player.property.TextProperty
import com.lordevio.ui.edit.player.property.TrackProperty
import com.lordevio.ui.tools.waveform.WaveformCache
import fast.motion.app.R
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round
import kotlin.math.roundToInt

class PropertyRenderer(private val context: Context, private val height: Float) {

    /**
     * The one bitmap drawImage draws; while it is set, every title drawn by drawTextLabel shifts
     * right to leave room for it, whatever the property type.
     */
    private var thumbnail: Bitmap? = null
    private val addHint = context.getString(R.string.tutorial_panel_effect_add)
    /**
     * When true, speed bars show the add hint instead of the speed value.
     */
    private var showTutorial: Boolean = false
    /**
     * When true, drawHandles reports the inner handle edges to the trim listener on every draw
     * that shows two handles.
     */
    var trimEnabled: Boolean = false
    /**
     * Last value passed to setImage, compared by equality so the same source is not loaded twice.
     */
    private var imageSource: Any? = null
    private var onClearListener: (() -> Unit)? = null
    private var onTrimListener: ((leftTrim: Float, rightTrim: Float) -> Unit)? = null

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cornerRadius = dpToPx(4f)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeWidth = dpToPx(2f)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val fontMetrics = Paint.FontMetrics()
    private val handleRect = RectF()
    private val handleWidth = dpToPx(4f)
    private val handleHeight = dpToPx(16f)
    private val padding = dpToPx(4f)
    private val handleRadius = dpToPx(2f)
    /**
     * Narrowest bar that fits one handle with padding on both sides, 4 + 4 + 4 dp = 12 dp;
     * doubleMinWidth, 24 dp, is the width above which two handles are drawn.
     */
    val minWidth = handleWidth + padding + padding
    val doubleMinWidth = minWidth * 2
    private val textMargin = dpToPx(8f)
    val closeSize = dpToPxInt(12)
    val smallGap = dpToPxInt(5)
    private val closeIcon = ContextCompat.getDrawable(context, R.drawable.v2_edit_sector_ic_close)!!.apply {
        setBounds(0, 0, closeSize, closeSize)
    }
    val settingsSize = dpToPxInt(24)
    val iconMargin = context.getDimension(R.dimen.medium)
    private val settingsIcon = ContextCompat.getDrawable(context, R.drawable.v2_ic_tools_setting)!!.apply {
        setBounds(0, 0, settingsSize, settingsSize)
    }
    private val imageSize = dpToPxInt(24)
    private val imageGap = dpToPxInt(8)
    /**
     * Glide scales loaded images to fit inside an imageSize square, so drawImage can centre them
     * vertically using imageSize.
     */
    private val requestOptions = RequestOptions().override(imageSize, imageSize).centerInside()

    private val fastColor = ContextCompat.getColor(context, R.color.edit_property_fast)
    private val slowColor = ContextCompat.getColor(context, R.color.edit_property_slow)
    private val textGradient = createGradient(
        ContextCompat.getColor(context, R.color.edit_property_text_start),
        ContextCompat.getColor(context, R.color.edit_property_text_end)
    )
    private val trackGradient = createGradient(
        ContextCompat.getColor(context, R.color.edit_property_track_start),
        ContextCompat.getColor(context, R.color.edit_property_track_end)
    )
    private val recordGradient = createGradient(
        ContextCompat.getColor(context, R.color.record_gradient_start),
        ContextCompat.getColor(context, R.color.record_gradient_end)
    )
    private val recordBarGradient = createGradient(
        ContextCompat.getColor(context, R.color.record_bar_gradient_start),
        ContextCompat.getColor(context, R.color.record_bar_gradient_end)
    )
    private val trackLineColor = ContextCompat.getColor(context, R.color.edit_property_track_line)
    private val stickerGradient = createGradient(
        ContextCompat.getColor(context, R.color.edit_property_sticker_start),
        ContextCompat.getColor(context, R.color.edit_property_sticker_end)
    )
    private val filterGradient = createGradient(
        ContextCompat.getColor(context, R.color.edit_property_filter_start),
        ContextCompat.getColor(context, R.color.edit_property_filter_end)
    )
    private val stickerTrackGradient = createGradient(
        ContextCompat.getColor(context, R.color.edit_property_sticker_start),
        ContextCompat.getColor(context, R.color.edit_property_sticker_end)
    )

    /**
     * Formats speeds with English digits and at most two decimals, so 1.5 stays 1.5 and 0.333
     * becomes 0.33.
     */
    private val speedFormat = NumberFormat.getInstance(Locale.ENGLISH).apply { maximumFractionDigits = 2 }

    private var speedTextWidth = 0f
    private var speedHintWidth = 0f

    private val amplitudeWidth = context.getDimension(R.dimen.edit_track_width_amplitude)
    private val trackLinePaint = Paint()
    private val amplitudePaint = Paint()

    /**
     * Font metrics and text widths are read only after the text size and typeface are set, since
     * both depend on them, and they are not refreshed later.
     */
    init {
        fillPaint.style = Paint.Style.FILL
        strokePaint.strokeWidth = strokeWidth
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = Color.WHITE

        trackLinePaint.strokeWidth = 1f
        trackLinePaint.style = Paint.Style.STROKE
        trackLinePaint.color = trackLineColor

        amplitudePaint.strokeWidth = 1f
        amplitudePaint.style = Paint.Style.STROKE
        amplitudePaint.shader = recordBarGradient

        handlePaint.style = Paint.Style.FILL
        handlePaint.color = Color.WHITE

        textPaint.style = Paint.Style.FILL
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = spToPx(12f)
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        textPaint.getFontMetrics(fontMetrics)
        // The speed label width comes from a fixed sample, not from the shown text, so every speed
        // label fades at the same bar width.
        speedTextWidth = textPaint.measureText("×9.99")
        speedHintWidth = textPaint.measureText(addHint)
    }

    /**
     * The gradient runs in canvas coordinates from y = 0 to height, with stops at 0 and 1; CLAMP
     * repeats the end colors outside that band.
     */
    private fun createGradient(@ColorInt startColor: Int, @ColorInt endColor: Int) =
        with(height) { LinearGradient(0f, 0f, 0f, this, intArrayOf(startColor, endColor), FloatArray(2) { it.toFloat() }, Shader.TileMode.CLAMP) }

    /**
     * Clears any shader left by drawGradientBar, because fillPaint is shared; unselected bars get
     * ALPHA_DIM.
     */
    private fun drawColorBar(canvas: Canvas, rect: RectF, @ColorInt color: Int, selected: Boolean) {
        fillPaint.shader = null
        fillPaint.color = color
        fillPaint.alpha = if (selected) 0xFF else ALPHA_DIM
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
    }

    /**
     * Alpha is not set here, so fillPaint keeps the alpha from the last drawColorBar call.
     */
    private fun drawGradientBar(canvas: Canvas, rect: RectF, gradient: LinearGradient) {
        fillPaint.shader = gradient
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
    }

    /**
     * Centres the text and fades its alpha linearly: 0 when the bar only fits both handle areas,
     * 255 once textWidth fits too. With 16 dp per side and textWidth 40 dp, a 52 dp bar gives fade
     * (52 - 32) / 40 = 0.5, so alpha is 127.
     */
    private fun drawSpeedText(canvas: Canvas, text: String, rect: RectF, textWidth: Float) {
        val ascent = abs(fontMetrics.ascent)
        val descent = abs(fontMetrics.descent)
        // Shifting the baseline by half of ascent minus descent centres the glyph box vertically
        // on the bar.
        val baseline = rect.centerY() + (ascent - descent) / 2

        val neededLeftSpace = padding + handleWidth + textMargin
        val neededRightSpace = textMargin + handleWidth + padding
        val neededResizeSpace = neededLeftSpace + neededRightSpace
        val neededFullSpace = neededLeftSpace + textWidth + neededRightSpace

        if (rect.width() < neededFullSpace) {
            val fade = max(rect.width() - neededResizeSpace, 0f) / (neededFullSpace - neededResizeSpace)
            textPaint.alpha = (255 * fade).toInt()
        } else {
            textPaint.alpha = 255
        }

        textPaint.textAlign = Paint.Align.CENTER
        canvas.drawText(text, rect.centerX(), baseline, textPaint)
    }

    /**
     * Relies on layoutHandles for handleRect.top and bottom. Above doubleMinWidth it draws handles
     * inset by padding at both ends; otherwise it draws one handle centred on the bar.
     */
    private fun drawHandles(canvas: Canvas, rect: RectF) {
        if (rect.width() > doubleMinWidth) {
            handleRect.left = rect.left + padding
            handleRect.right = handleRect.left + handleWidth
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint)
            val handleLeftRight = handleRect.right
            handleRect.right = rect.right - padding
            handleRect.left = handleRect.right - handleWidth
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint)
            val handleRightLeft = handleRect.left
            // Passes the right edge of the left handle and the left edge of the right handle, in
            // canvas coordinates.
            if (trimEnabled) onTrimListener?.invoke(handleLeftRight, handleRightLeft)
        } else {
            handleRect.left = rect.centerX() - handleWidth / 2
            handleRect.right = rect.centerX() + handleWidth / 2
            canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint)
        }
    }

    /**
     * Places the thumbnail after the left handle and imageGap, centred vertically; nothing is
     * drawn while no bitmap is loaded or once it is recycled.
     */
    private fun drawImage(canvas: Canvas, rect: RectF) {
        val left = rect.left + padding + handleWidth + imageGap
        val top = rect.top + (rect.height() - imageSize) / 2

        val thumbnail = thumbnail ?: return
        if (thumbnail.isRecycled) return

        canvas.withTranslation(left, top) {
            canvas.drawBitmap(thumbnail, 0f, 0f, null)
        }
    }

    private fun drawTitle(canvas: Canvas, title: String, rect: RectF) {
        val textWidth = textPaint.measureText(title)
        drawTextLabel(canvas, title, rect, textWidth)
    }

    /**
     * Left-aligns the title after the left handle, plus the image slot when a thumbnail is loaded,
     * and fades it like drawSpeedText but with a ceiling of 230 instead of 255.
     */
    private fun drawTextLabel(canvas: Canvas, title: String, rect: RectF, textWidth: Float) {
        val ascent = abs(fontMetrics.ascent)
        val descent = abs(fontMetrics.descent)
        val baseline = rect.centerY() + (ascent - descent) / 2
        val neededLeftSpace = padding +
                (thumbnail?.let { handleWidth + imageGap + imageSize } ?: handleWidth) +
                textMargin

        val neededRightSpace = textMargin +
                handleWidth + padding
        val neededResizeSpace = neededLeftSpace + neededRightSpace
        val neededFullSpace = neededLeftSpace + textWidth + neededRightSpace

        if (rect.width() < neededFullSpace) {
            val fade = max(rect.width() - neededResizeSpace, 0f) / (neededFullSpace - neededResizeSpace)
            textPaint.alpha = (230 * fade).toInt()
        } else {
            textPaint.alpha = 230
        }

        textPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(title, rect.left + neededLeftSpace, baseline, textPaint)
    }

    /**
     * gains is read as line segments of four floats each, as drawLines expects, and offset and
     * visibleEnd are fractions of the source. With 400 floats (100 segments), offset 0.25 and
     * fileEnd 0.75, the range runs from float 100 to float 300, a span of 200 floats.
     */
    private fun drawWaveform(canvas: Canvas, clip: RectF, rect: RectF, track: TrackProperty, paint: Paint) {
        val preview = WaveformCache.getPreview(track.source) ?: return
        val gains = preview.property ?: return
        // Fewer than four floats cannot form a single segment.
        if (gains.size < 4) return

        // The trimmed length divided by lengthFactor, plus offset, gives where the visible part
        // ends within the source.
        val fileEnd = (track.end - track.start) / track.lengthFactor + track.offset
        val visibleEnd = 0f.coerceAtLeast(fileEnd)

        // Multiplying a segment index by 4 keeps both bounds on segment boundaries; the span is
        // capped by what remains after the first index.
        val firstVisibleCloseIndex = floor(gains.size / 4f * track.offset).toInt() * 4
        val lastVisibleCloseIndex = round(gains.size / 4f * visibleEnd).toInt() * 4

        val spanCount = min(lastVisibleCloseIndex - firstVisibleCloseIndex, gains.size - firstVisibleCloseIndex)

        // Skip amplitudes hidden beyond the right and left edges of the clip
        val hiddenRight = if (clip.right < rect.right) {
            // Each 2 × amplitudeWidth of hidden width drops one segment, less one kept as margin
            // at the edge, and the result never goes below zero.
            max(((rect.right - clip.right) / (amplitudeWidth * 2)).toInt() - 1, 0) * 4
        } else 0
        val hiddenLeft = if (clip.left > rect.left) {
            max(((clip.left - rect.left) / (amplitudeWidth * 2)).toInt() - 1, 0) * 4
        } else 0
        // first is clamped into the array and count to what remains after it; an empty range, or
        // first at the array end, draws nothing.
        val first = clamp(firstVisibleCloseIndex + hiddenLeft, 0, gains.size)
        val count = clamp(spanCount - hiddenLeft - hiddenRight, 0, gains.size - first)
        if (count <= 0 || first == gains.size) return

        canvas.withClip(rect.left, rect.top, rect.right, rect.bottom) {
            // Shifts x so the first visible segment's x0 lands at rect.left + amplitudeWidth after
            // scaling, and shifts y so gain 0.5 sits on the bar's centre line.
            canvas.withTranslation(
                rect.left - gains[firstVisibleCloseIndex] * amplitudeWidth + amplitudeWidth,
                rect.centerY() - 0.5f
            ) {
                // Scales x by amplitudeWidth and y so that one gain unit spans the bar height
                // minus both corner radii, pivoting at y = 0.5.
                scale(amplitudeWidth, rect.height() - cornerRadius * 2, 0f, 0.5f)
                canvas.drawLines(gains, first, count, paint)
            }
        }
    }

    /**
     * Limits value to minValue..maxValue; when minValue exceeds maxValue the result is minValue.
     */
    fun clamp(value: Int, minValue: Int, maxValue: Int) = max(minValue, min(value, maxValue))

    /**
     * Skips bars that lie wholly outside clip horizontally; the right-edge test allows for half
     * the close icon, which overhangs the bar. Drawing goes bar and icons first, then outline and
     * close icon, then labels and handles clipped to rect so text cannot spill past the bar.
     */
    fun drawProperty(canvas: Canvas, clip: RectF, rect: RectF, property: Property<*>, selected: Boolean) {
        if (rect.right + closeSize / 2 < clip.left || rect.left > clip.right) return

        val isSpeedProperty = property is SpeedProperty

        when {
            isSpeedProperty -> {
                // Speed bars get a flat color chosen by mode and dim when unselected; gradient
                // bars never dim.
                val color = if ((property as SpeedProperty).value == SpeedMode.Fast) fastColor else slowColor
                drawColorBar(canvas, rect, color, selected)
            }
            property is FilterProperty -> drawGradientBar(canvas, rect, filterGradient)
            property is TextProperty -> drawGradientBar(canvas, rect, textGradient)
            property is StickerProperty -> drawGradientBar(canvas, rect, stickerGradient)
            property is TrackProperty -> {
                if (property.isRecord) {
                    drawGradientBar(canvas, rect, recordGradient)
                    drawWaveform(canvas, clip, rect, property, amplitudePaint)
                } else {
                    drawGradientBar(canvas, rect, trackGradient)
                    drawWaveform(canvas, clip, rect, property, trackLinePaint)
                }
                // The settings icon sits outside rect, to the left of the bar, so it is drawn
                // before the clip below.
                drawSettingsIcon(canvas, rect)
            }
        }

        if (selected) {
            drawOutline(canvas, rect)
            drawCloseIcon(canvas, rect)
        }

        canvas.withClip(rect) {
            when {
                isSpeedProperty -> if (showTutorial) {
                    drawSpeedText(canvas, addHint, rect, speedTextWidth)
                } else drawSpeedText(canvas, "×${speedFormat.format((property as SpeedProperty).speed)}", rect, speedTextWidth)
                property is StickerProperty -> drawImage(canvas, rect)
                property is FilterProperty -> {
                    drawImage(canvas, rect)
                    drawTitle(canvas, property.value.title, rect)
                }
                property is TrackProperty -> drawTitle(canvas, property.name, rect)
                property is TextProperty -> drawTitle(canvas, property.text, rect)
            }
            // Handles are drawn only on unselected bars.
            if (!selected) drawHandles(canvas, rect)
        }
    }

    fun drawOutline(canvas: Canvas, rect: RectF) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
    }

    // Outlines one run of contiguous frames in the cut strip.
    fun drawBorder(canvas: Canvas, rect: RectF) = drawOutline(canvas, rect)

    // Marks where a source ends in the cut strip: a handle at the right edge of its run.
    fun drawLastMark(canvas: Canvas, rect: RectF) {
        layoutHandles(rect)
        handleRect.right = rect.right - padding
        handleRect.left = handleRect.right - handleWidth
        canvas.drawRoundRect(handleRect, handleRadius, handleRadius, handlePaint)
    }

    /**
     * Centres a handleHeight-tall handleRect vertically in rect; drawHandles and drawLastMark
     * reuse these bounds.
     */
    fun layoutHandles(rect: RectF) {
        handleRect.top = rect.top + (rect.height() - handleHeight) / 2
        handleRect.bottom = handleRect.top + handleHeight
    }

    /**
     * Centres the close icon on the bar's top-right corner, so half of it lies outside rect.
     */
    fun drawCloseIcon(canvas: Canvas, rect: RectF) = canvas.withTranslation(
        rect.right - closeSize / 2,
        rect.top - closeSize / 2
    ) {
        closeIcon.draw(canvas)
    }

    /**
     * Places the settings icon iconMargin to the left of the bar, centred vertically.
     */
    private fun drawSettingsIcon(canvas: Canvas, rect: RectF) = canvas.withTranslation(
        rect.left - settingsSize - iconMargin,
        rect.centerY() - settingsSize / 2
    ) {
        settingsIcon.draw(canvas)
    }

    private fun runClearCallback() {
        onClearListener?.invoke()
    }

    /**
     * Glide decodes image as a bitmap sized by requestOptions; the callback replaces thumbnail and
     * fires the clear listener so the owner can redraw.
     */
    private fun loadImage(image: Any) {
        Glide.with(context)
            .asBitmap()
            .apply(requestOptions)
            .load(image)
            .intoCallback { thumbnail = it; runClearCallback() }
    }

    /**
     * Acts only when the source differs by equality; null clears the thumbnail and notifies at
     * once, while a non-null source notifies later, when the load delivers.
     */
    fun setImage(image: Any?) {
        if (imageSource != image) {
            imageSource = image
            if (image != null) loadImage(image) else {
                thumbnail = null
                runClearCallback()
            }
        }
    }

    fun setClearListener(listener: (() -> Unit)?) {
        onClearListener = listener
    }

    fun setTrimListener(listener: ((leftTrim: Float, rightTrim: Float) -> Unit)?) {
        onTrimListener = listener
    }

    companion object {
        /**
         * Alpha for unselected speed bars: 204 of 255, about 80% opacity.
         */
        private val ALPHA_DIM = 204f.roundToInt()
    }
}
