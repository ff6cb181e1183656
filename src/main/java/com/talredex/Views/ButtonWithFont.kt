/*
 * A Button that applies the application's coconFont typeface in a style chosen by the fontType
 * attribute. Every constructor calls init. init reads fontName and fontType from the font
 * styleable, with 0 as the default, and recycles the attribute array. It then takes the typeface
 * from Fer2etakApplication. Any exception there, such as a null coconFont or an application
 * context of another class, is caught and ignored, so the button keeps its default typeface.
 */
package com.talredex.Views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.Button
import com.talredex.Helpers.Fer2etakApplication
import com.talredex.fer2etak.R

class ButtonWithFont : Button {
    private var fontName = 0
    private var fontType = 0
    private var defaultDimension = 0

    private val TYPE_BOLD = 1
    private val TYPE_ITALIC = 2

    private val FONT_COCON = 1

    constructor(context: Context?) : super(context) {
        init(null, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.font, defStyle, 0
        )

        fontName = a.getInt(R.styleable.font_fontName, defaultDimension)
        fontType = a.getInt(R.styleable.font_fontType, defaultDimension)
        a.recycle()

        try {
            val myActivity = context.applicationContext as Fer2etakApplication
            var font = myActivity.coconFont
            setFontType(font!!)
        } catch (e: Exception) {

        }
    }

    /**
     * A fontType of 1 gives bold, 2 gives italic, and any other value, including the default 0,
     * applies the typeface unstyled.
     */
    private fun setFontType(font: Typeface) {

        if (fontType == TYPE_BOLD) {
            setTypeface(font, Typeface.BOLD)
        } else if (fontType == TYPE_ITALIC) {
            setTypeface(font, Typeface.ITALIC)
        } else {
            setTypeface(font)
        }
    }

}
