package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.decoder.Decoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locator.Detector;

/**
 * Decodes Data Matrix symbols in one of two ways. It samples an already cropped pure image module
 * by module, or it locates the corners first. Either way, the sampled grid then goes to the shared
 * decoder.
 */
public final class DataMatrixReader implements Reader {

    /**
     * Shared zero-length array used as the result points on the pure-barcode path, where no
     * corners are located.
     */
    public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

    public final Decoder cache;

    public DataMatrixReader() {
        this.cache = new Decoder();
    }

    @Override
    public Result decode(BinaryBitmap image) {
        return decode(image, null);
    }

    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) {
        try {

            DecoderResult result;
            ResultPoint[] points;

            // Only the presence of the PURE_BARCODE key counts; its value is never read. This path
            // assumes the image holds just the symbol, unrotated, with a set top-left module.
            if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {

                BitMatrix bits = image.getBlackMatrix();
                int[] topLeft = bits.getTopLeftOnBit();
                int[] bottomRight = bits.getBottomRightOnBit();

                // Either is null when no bit is set, so there is nothing to sample.
                if (topLeft == null || bottomRight == null) {
                    throw NotFoundException.getNotFoundInstance();
                }

                // Module size is the length of the black run rightwards from topLeft. Module
                // height is assumed to equal module width.
                int moduleSize = findModuleSize(bits, topLeft);
                int matrixWidth = bottomRight[0] - topLeft[0] + 1;
                int matrixHeight = bottomRight[1] - topLeft[1] + 1;

                // Integer division drops any partial module. With module size 4, a width of 40 and
                // a width of 42 both give 10 columns.
                int matrixX = matrixWidth / moduleSize;
                int matrixY = matrixHeight / moduleSize;
                if (matrixX <= 0 || matrixY <= 0) {
                    throw NotFoundException.getNotFoundInstance();
                }

                // Project the positions in the barcode to positions in the bit matrix.
                int offsetX = topLeft[0] + moduleSize / 2;
                int offsetY = topLeft[1] + moduleSize / 2;
                BitMatrix newBits = new BitMatrix(matrixX, matrixY);

                // Each module is read at its centre. With topLeft x 10 and module size 4, column j
                // samples x = 12 + 4j.
                for (int i = 0; i < matrixY; i++) {
                    int iOffset = offsetY + i * moduleSize;
                    for (int j = 0; j < matrixX; j++) {
                        if (bits.get(offsetX + j * moduleSize, iOffset)) {
                            newBits.set(j, i);
                        }
                    }
                }
                result = cache.decode(newBits);
                points = EMPTY_POINTS;
            } else {
                Detector detector = new Detector(image.getBlackMatrix());
                ResultPoint[] detectPoints = detector.finder.findCorners();
                ResultPoint pointA = detectPoints[0];
                ResultPoint pointB = detectPoints[1];
                ResultPoint pointC = detectPoints[2];
                ResultPoint pointD = detectPoints[3];

                // Point A and D are across the diagonal from one another,
                // as are B and C. Figure out which are the solid black lines
                // by counting transitions
                List<Detector.Transition> transitions = new ArrayList<>(4);
                transitions.add(detector.transitionBetween(pointA, pointB));
                transitions.add(detector.transitionBetween(pointA, pointC));
                transitions.add(detector.transitionBetween(pointB, pointD));
                transitions.add(detector.transitionBetween(pointC, pointD));
                Collections.sort(transitions, new Detector.TransitionComparator());

                // Sort by number of transitions. First two will be the two solid sides; last two
                // will be the two alternating black/white sides
                Detector.Transition lSideOne = transitions.get(0);
                Detector.Transition lSideTwo = transitions.get(1);

                // Figure out which point is their intersection by tallying up the number of times we see the
                // endpoints in the four endpoints. One will show up twice.
                Map<ResultPoint, Integer> pointCount = new HashMap<>();
                Detector.increment(pointCount, lSideOne.from);
                Detector.increment(pointCount, lSideOne.to);
                Detector.increment(pointCount, lSideTwo.from);
                Detector.increment(pointCount, lSideTwo.to);

                // If the two lowest-count sides share no endpoint, all four counts are 1 and
                // bottomLeft stays null, so the check below rejects the scan.
                ResultPoint maybeTopLeft = null;
                ResultPoint bottomLeft = null;
                ResultPoint maybeBottomRight = null;
                for (Map.Entry<ResultPoint, Integer> entry : pointCount.entrySet()) {
                    ResultPoint point = entry.getKey();
                    Integer value = entry.getValue();
                    if (value == 2) {
                        bottomLeft = point; // this is definitely the bottom left, then -- end of two L sides
                    } else {
                        // Otherwise it's either top left or bottom right -- just assign the two arbitrarily now
                        if (maybeTopLeft == null) {
                            maybeTopLeft = point;
                        } else {
                            maybeBottomRight = point;
                        }
                    }
                }

                if (maybeTopLeft == null || bottomLeft == null || maybeBottomRight == null) {
                    throw NotFoundException.getNotFoundInstance();
                }

                // Bottom left is correct but top left and bottom right might be switched
                ResultPoint[] corners = {maybeTopLeft, bottomLeft, maybeBottomRight};
                // Use the dot product trick to sort them out
                ResultPoint.orderBestPatterns(corners);

                // Now we know which is which:
                ResultPoint bottomRight = corners[0];
                bottomLeft = corners[1];
                ResultPoint topLeft = corners[2];

                // Which point didn't we find in relation to the "L" sides? that's the top right corner
                ResultPoint topRight;
                // At most one of A to D can be absent here, since four distinct endpoints would
                // already have thrown. The else branch takes D as that point.
                if (!pointCount.containsKey(pointA)) {
                    topRight = pointA;
                } else if (!pointCount.containsKey(pointB)) {
                    topRight = pointB;
                } else if (!pointCount.containsKey(pointC)) {
                    topRight = pointC;
                } else {
                    topRight = pointD;
                }

                // Next determine the dimension by tracing along the top or right side and counting black/white
                // transitions. Since we start inside a black module, we should see a number of transitions
                // equal to 1 less than the code dimension. Well, actually 2 less, because we are going to
                // end on a black module:

                // The top right point is actually the corner of a module, which is one of the two black modules
                // adjacent to the white module at the top right. Tracing to that corner from either the top left
                // or bottom right should work here.

                int dimensionTop = detector.transitionBetween(topLeft, topRight).count;
                int dimensionRight = detector.transitionBetween(bottomRight, topRight).count;

                // For example, 11 transitions round to 12 and then become 14. A count of 10
                // becomes 12.
                if ((dimensionTop & 0x01) == 1) {
                    // it can't be odd, so, round... up?
                    dimensionTop++;
                }
                dimensionTop += 2;

                if ((dimensionRight & 0x01) == 1) {
                    // it can't be odd, so, round... up?
                    dimensionRight++;
                }
                dimensionRight += 2;

                BitMatrix bitMatrix;
                ResultPoint correctedTopRight;

                // Rectanguar symbols are 6x16, 6x28, 10x24, 10x32, 14x32, or 14x44. If one dimension is more
                // than twice the other, it's certainly a rectangle, but to cover the correct values we can't rule
                // out a rectangle with sides 20 and 32, for example (which is probably wrong but anyway)
                if (4 * dimensionTop >= 7 * dimensionRight || 4 * dimensionRight >= 7 * dimensionTop) {

                    // correct top right point to match shape of code
                    float correctionToTop = (float) Detector.distance(bottomLeft, bottomRight) / dimensionTop;
                    int distanceToTop = Detector.distance(topLeft, topRight);
                    ResultPoint candidateTop = new ResultPoint(
                            (topRight.getX() - topLeft.getX()) / distanceToTop * correctionToTop + topRight.getX(),
                            (topRight.getY() - topLeft.getY()) / distanceToTop * correctionToTop + topRight.getY());

                    // Same outward push along the right edge. Here the module length is the left
                    // edge length divided by dimensionRight.
                    float correctionToRight = (float) Detector.distance(bottomLeft, topLeft) / dimensionRight;
                    int distanceToRight = Detector.distance(bottomRight, topRight);
                    ResultPoint candidateRight = new ResultPoint(
                            (topRight.getX() - bottomRight.getX()) / distanceToRight * correctionToRight + topRight.getX(),
                            (topRight.getY() - bottomRight.getY()) / distanceToRight * correctionToRight + topRight.getY());

                    // keep the candidate whose transition counts are closest to the expected dimensions
                    if (!detector.isValid(candidateTop)) {
                        correctedTopRight = detector.isValid(candidateRight) ? candidateRight : null;
                    } else if (detector.isValid(candidateRight)) {
                        int deviationTop = Math.abs(dimensionTop - detector.transitionBetween(topLeft, candidateTop).count)
                                + Math.abs(dimensionRight - detector.transitionBetween(bottomRight, candidateTop).count);
                        int deviationRight = Math.abs(dimensionTop - detector.transitionBetween(topLeft, candidateRight).count)
                                + Math.abs(dimensionRight - detector.transitionBetween(bottomRight, candidateRight).count);
                        correctedTopRight = deviationTop <= deviationRight ? candidateTop : candidateRight;
                    } else {
                        correctedTopRight = candidateTop;
                    }
                    if (correctedTopRight == null) {
                        correctedTopRight = topRight;
                    }

                    int transitionsX = detector.transitionBetween(topLeft, correctedTopRight).count;
                    int transitionsY = detector.transitionBetween(bottomRight, correctedTopRight).count;

                    // Unlike dimensionTop and dimensionRight, no 2 is added here. The even
                    // transition counts themselves become the sampled grid size.
                    if ((transitionsX & 0x01) == 1) {
                        // it can't be odd, so, round... up?
                        transitionsX++;
                    }

                    if ((transitionsY & 0x01) == 1) {
                        // it can't be odd, so, round... up?
                        transitionsY++;
                    }
                    bitMatrix = Detector.sampleGrid(detector.image, topLeft, bottomLeft, bottomRight, correctedTopRight,
                            transitionsX, transitionsY);

                } else {
                    // A square symbol uses the smaller of the two estimates for both corrections.
                    int dimension = Math.min(dimensionRight, dimensionTop);
                    // correct top right point to match shape of code
                    float correctionToTop = (float) Detector.distance(bottomLeft, bottomRight) / dimension;
                    int distanceToTop = Detector.distance(topLeft, topRight);
                    ResultPoint candidateTop = new ResultPoint(
                            (topRight.getX() - topLeft.getX()) / distanceToTop * correctionToTop + topRight.getX(),
                            (topRight.getY() - topLeft.getY()) / distanceToTop * correctionToTop + topRight.getY());

                    float correctionToRight = (float) Detector.distance(bottomLeft, topLeft) / dimension;
                    int distanceToRight = Detector.distance(bottomRight, topRight);
                    ResultPoint candidateRight = new ResultPoint(
                            (topRight.getX() - bottomRight.getX()) / distanceToRight * correctionToRight + topRight.getX(),
                            (topRight.getY() - bottomRight.getY()) / distanceToRight * correctionToRight + topRight.getY());

                    // keep the candidate that gives the more square shape
                    if (!detector.isValid(candidateTop)) {
                        correctedTopRight = detector.isValid(candidateRight) ? candidateRight : null;
                    } else if (!detector.isValid(candidateRight)
                            || Math.abs(detector.transitionBetween(topLeft, candidateTop).count
                                    - detector.transitionBetween(bottomRight, candidateTop).count)
                            <= Math.abs(detector.transitionBetween(topLeft, candidateRight).count
                                    - detector.transitionBetween(bottomRight, candidateRight).count)) {
                        correctedTopRight = candidateTop;
                    } else {
                        correctedTopRight = candidateRight;
                    }
                    if (correctedTopRight == null) {
                        correctedTopRight = topRight;
                    }

                    int transitionsX = detector.transitionBetween(topLeft, correctedTopRight).count;
                    int transitionsY = detector.transitionBetween(bottomRight, correctedTopRight).count;
                    // For example, counts 11 and 13 give 14, which is already even. Counts 12 and
                    // 11 give 13, which rounds to 14.
                    dimension = Math.max(transitionsX, transitionsY) + 1;
                    if ((dimension & 0x01) == 1) {
                        // it can't be odd, so, round... up?
                        dimension++;
                    }
                    bitMatrix = Detector.sampleGrid(detector.image, topLeft, bottomLeft, bottomRight, correctedTopRight,
                            dimension, dimension);
                }

                // Result points are in the order topLeft, bottomLeft, bottomRight, corrected
                // topRight.
                points = new ResultPoint[]{topLeft, bottomLeft, bottomRight, correctedTopRight};
                result = cache.decode(bitMatrix);
            }

            Result decoded = new Result(
                    result.getText(),
                    result.getRawBytes(),
                    points,
                    BarcodeFormat.DATA_MATRIX);
            List<byte[]> byteSegments = result.getByteSegments();
            // Metadata is only attached when the decoder supplied it.
            if (byteSegments != null) {
                decoded.putMetadata(
                        ResultMetadataType.BYTE_SEGMENTS,
                        byteSegments);
            }
            String ecLevel = result.getECLevel();
            if (ecLevel != null) {
                decoded.putMetadata(
                        ResultMetadataType.ERROR_CORRECTION_LEVEL,
                        ecLevel);
            }
            return decoded;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // must go from the top left X to the right, to determine the modul size
    private static int findModuleSize(BitMatrix image, int[] topLeft) throws NotFoundException {
        int x = topLeft[0];
        int y = topLeft[1];
        int width = image.getWidth();
        while (x < width && image.get(x, y)) {
            ++x;
        }
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = x - topLeft[0];
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return moduleSize;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
