/*
 * Checks two text spans: DashedUnderlineSpan, by drawing into a Canvas that records its lines, and
 * SpaceSpan, by the width it reports.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SpansTest {

    @Test
    fun dashedUnderlineDrawsAZigzagAcrossTheTextAtTheBottom() {
        val lines = mutableListOf<FloatArray>()
        val colors = mutableListOf<Int>()
        // An anonymous Canvas subclass records every drawLine call and the paint colour at that
        // moment, so segments can be checked without a bitmap.
        val canvas = object : Canvas() {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
                lines += floatArrayOf(startX, startY, stopX, stopY)
                colors += paint.color
            }
        }
        val paint = Paint().apply { textSize = 20f; color = Color.GREEN }
        val text = "accelerate"
        val width = paint.measureText(text, 2, 8)
        // Draws under characters 2 to 8 from x 10 with bottom 20. Each segment spans 3 across and
        // 3 up or down, so the first two run from 10,20 to 13,17 and from 13,17 to 16,20, making
        // each tooth 6 wide.
        DashedUnderlineSpan(2f, 3f, Color.BLUE).drawBackground(canvas, paint, 10, 200, 0, 15, 20, text, 2, 8, 0)

        // One tooth per 6 pixels of measured width, rounded up, with two segments each. For
        // example, a width of 50 gives 9 teeth and 18 lines.
        val teeth = Math.ceil(width / 6.0).toInt()
        assertEquals(2 * teeth, lines.size)
        assertEquals(listOf(10f, 20f, 13f, 17f), lines[0].toList())
        assertEquals(listOf(13f, 17f, 16f, 20f), lines[1].toList())
        // Every segment uses the span's blue, yet the caller's paint still ends green.
        assertEquals(setOf(Color.BLUE), colors.toSet())
        assertEquals(Color.GREEN, paint.color)
    }

    @Test
    fun spaceSpanIsAsWideAsItsSpaces() {
        val paint = Paint().apply { textSize = 30f }
        // The width is four spaces at this paint size truncated to int, and zero spaces give zero
        // width.
        assertEquals(paint.measureText("    ").toInt(), SpaceSpan(4).getSize(paint, "x", 0, 1, null))
        assertEquals(0, SpaceSpan(0).getSize(paint, "x", 0, 1, null))
    }
}
