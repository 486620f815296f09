/*
 * Replaces its text range with blank space as wide as spaceCount spaces in the current paint,
 * drawing nothing.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class SpaceSpan(val spaceCount: Int) : ReplacementSpan() {

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        //nothing to draw here
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // The width is truncated to an Int, so a spaceCount of 0 gives 0.
        return paint.measureText(" ".repeat(spaceCount)).toInt()
    }
}
