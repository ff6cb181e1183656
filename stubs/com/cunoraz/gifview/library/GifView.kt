// Stand-in for the GIF view library: a View that draws the drawable resource it is given (the
// first frame of a GIF) and starts it on play() when the drawable is animatable.
package com.cunoraz.gifview.library

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

class GifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var drawable: Drawable? = null

    fun setGifResource(resId: Int) {
        drawable = ContextCompat.getDrawable(context, resId)
        drawable?.callback = this
        requestLayout()
        invalidate()
    }

    fun play() {
        (drawable as? Animatable)?.start()
        invalidate()
    }

    override fun verifyDrawable(who: Drawable): Boolean = who == drawable || super.verifyDrawable(who)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(drawable?.intrinsicWidth?.coerceAtLeast(0) ?: 0, widthMeasureSpec),
                resolveSize(drawable?.intrinsicHeight?.coerceAtLeast(0) ?: 0, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawable?.setBounds(0, 0, width, height)
        drawable?.draw(canvas)
    }
}
