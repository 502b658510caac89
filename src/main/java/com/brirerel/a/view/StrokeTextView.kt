/*
 * Draws text with a coloured outline by pairing this view with a second TextView whose paint
 * strokes the glyphs instead of filling them. The constructors create that companion and init
 * styles it. Each measure pass copies this view's text into the companion, and measurement, layout
 * and layout params are mirrored so both views share one size. Drawing paints the companion's
 * outline, then this view's normal text.
 */
package com.brirerel.a.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.brirerel.a.R

class StrokeTextView : AppCompatTextView {

    /**
     * The companion only draws the outline and is never added to a parent, so the overrides below
     * must size and lay it out by hand.
     */
    private var borderText: TextView? = null

    /**
     * Fallback outline colour, used when the layout sets no strokeColor attribute.
     */
    private var strokeColor: Int = resources.getColor(R.color.color_0063)

    constructor(context: Context) : super(context) {
        borderText = TextView(context)
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        borderText = TextView(context, attrs)
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        borderText = TextView(context, attrs, defStyle)
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        val array: TypedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.StrokeTextView
        )

        val attrStrokeColor = array.getColor(R.styleable.StrokeTextView_strokeColor, strokeColor)

        array.recycle()

        // With stroke style, only the glyph edges are drawn, 8 pixels wide, so about 4 pixels show
        // around the filled text drawn on top.
        val paint: TextPaint? = borderText?.paint
        paint?.strokeWidth = 8.0f
        paint?.style = Paint.Style.STROKE
        borderText?.setTextColor(attrStrokeColor)
        // Gravity is copied only here, when the view is created.
        borderText?.gravity = gravity
    }

    public fun setStrokeColor(@ColorInt color: Int) {
        borderText?.setTextColor(color)
        invalidate()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        borderText?.layoutParams = params

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val outerText = borderText?.text
        // Text is copied only when it differs, so the redraw is not posted on every measure pass.
        if (outerText == null || !outerText
                .equals(text)
        ) {
            borderText?.text = text
            postInvalidate()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The same specs give the companion the same measured size as this view.
        borderText?.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        borderText?.layout(left, top, right, bottom)
    }


    // The stroked outline is drawn first so the regular text sits on top of it
    override fun onDraw(canvas: Canvas) {
        borderText?.draw(canvas)
        super.onDraw(canvas)
    }

}
