/*
 * Draws a zigzag under each line of text. It climbs dashLength up and across from the bottom edge,
 * then returns to the bottom over the next dashLength. By default it uses a 1dp line, 3dp legs and
 * red.
 */
package app.text

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

class DashedUnderlineSpan(
        val thickness: Float = 1 * Resources.getSystem().displayMetrics.density + 0.5f,
        val dashLength: Float = 3 * Resources.getSystem().displayMetrics.density + 0.5f,
        val color: Int = Color.RED) : LineBackgroundSpan {

    override fun drawBackground(c: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
                                text: CharSequence, start: Int, end: Int, lnum: Int) {

        val width = paint.measureText(text, start, end)
        val p = Paint(paint)
        p.color = color
        p.strokeWidth = thickness

        // At density 2, dashLength is 6.5 and step is 13, so 30px of text gets peaks at left+6.5,
        // 19.5 and 32.5.
        val step = dashLength + dashLength

        var x = left.toFloat()
        // The last tooth starts before left+width but may end up to one step past the text's end.
        while (x < left + width) {
            c.drawLine(x, bottom.toFloat(), x + dashLength, bottom - dashLength, p)
            val peakX = x + dashLength
            x += step
            c.drawLine(peakX, bottom - dashLength, x, bottom.toFloat(), p)
        }
    }

}
