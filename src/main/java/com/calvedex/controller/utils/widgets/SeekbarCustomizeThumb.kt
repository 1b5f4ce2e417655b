/*
 * Draws a SeekBar thumb bitmap on each call. The label is measured with a white 14 dp paint, a
 * dark grey pill sized to it plus padding is drawn, and the label is painted on it, centred
 * vertically.
 */
package com.calvedex.controller.utils.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * SeekBar thumb: a rounded pill, sized to the text, showing the given text.
 */
class SeekbarCustomizeThumb(private val context: Context) {

    fun getThumb(text: String?): Drawable {
        val density = context.resources.displayMetrics.density
        val label = text ?: ""
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = 14 * density
        paint.color = Color.WHITE
        val padding = 12 * density
        // Width is the label's width plus 12 dp on each side. At density 2, a 100 px label gives
        // 100 + 48 = 148 px; a null label gives a 48 px pill.
        val width = (paint.measureText(label) + 2 * padding).toInt()
        val height = (paint.textSize + padding).toInt()
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG)
        fill.color = Color.DKGRAY
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), height / 2f, height / 2f, fill)
        // Ascent is negative, so subtracting half of descent + ascent puts the text's middle on
        // the pill's centre line.
        canvas.drawText(label, padding, height / 2f - (paint.descent() + paint.ascent()) / 2, paint)
        return BitmapDrawable(context.resources, bitmap)
    }
}
