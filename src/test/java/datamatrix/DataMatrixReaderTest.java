/*
 * Checks that DataMatrixReader turns zxing-drawn Data Matrix symbols back into their text. image
 * scales each module to a 4-by-4 pixel block inside a white margin. The tests decode with the
 * pure-barcode hint and no margin, or with no hints and a 40-pixel margin. They expect
 * NotFoundException for a plain white image either way.
 */
package datamatrix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;

public class DataMatrixReaderTest {

    /**
     * Tells the reader that the image holds only the symbol with no margin, which is how
     * image(..., 0) draws it.
     */
    private static final Map<DecodeHintType, Object> PURE = Collections.singletonMap(DecodeHintType.PURE_BARCODE, true);

    /** The symbol drawn with 4-pixel modules, inside a white margin of the given width. */
    private static BinaryBitmap image(String text, SymbolShapeHint shape, int margin) {
        BitMatrix symbol = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0,
                Collections.singletonMap(EncodeHintType.DATA_MATRIX_SHAPE, shape));
        // Example: a 12-by-12 symbol with margin 40 gives 12*4 + 2*40 = 128 pixels a side.
        int w = symbol.getWidth() * 4 + 2 * margin;
        int h = symbol.getHeight() * 4 + 2 * margin;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = (x - margin) / 4, sy = (y - margin) / 4;
                // Integer division truncates toward zero, so pixels just before the margin would
                // map to module 0 as well (x = 38, margin 40 gives -2/4 = 0). The x >= margin and
                // y >= margin tests keep those pixels white.
                boolean black = x >= margin && y >= margin && sx < symbol.getWidth() && sy < symbol.getHeight()
                        && symbol.get(sx, sy);
                pixels[y * w + x] = black ? 0xff000000 : 0xffffffff;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
    }

    @Test
    public void pureBarcodeDecodesToItsText() throws Exception {
        Result result = new DataMatrixReader().decode(image("Accelerator 2.1", SymbolShapeHint.FORCE_SQUARE, 0), PURE);
        assertEquals("Accelerator 2.1", result.getText());
        assertEquals(BarcodeFormat.DATA_MATRIX, result.getBarcodeFormat());
        // The pure path reports no corner points, while the margin case below expects four.
        assertEquals(0, result.getResultPoints().length);
    }

    @Test
    public void cornersAreLocatedInsideAQuietMarginForSquareAndRectangularSymbols() throws Exception {
        DataMatrixReader reader = new DataMatrixReader();
        Result square = reader.decode(image("https://localhost/speed?id=42", SymbolShapeHint.FORCE_SQUARE, 40));
        assertEquals("https://localhost/speed?id=42", square.getText());
        assertEquals(4, square.getResultPoints().length);
        Result rect = reader.decode(image("rect 123", SymbolShapeHint.FORCE_RECTANGLE, 40), null);
        assertEquals("rect 123", rect.getText());
    }

    @Test
    public void blankImageIsNotFoundOnBothPaths() {
        BinaryBitmap white = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(60, 60, java.util.stream.IntStream.range(0, 3600).map(i -> -1).toArray())));
        assertThrows(NotFoundException.class, () -> new DataMatrixReader().decode(white, PURE));
        assertThrows(NotFoundException.class, () -> new DataMatrixReader().decode(white));
    }
}
