/*
 * Gathers the geometry steps for finding a Data Matrix symbol in a BitMatrix. The constructor
 * wraps a WhiteRectangleDetector in a CornerFinder to supply corner points. A caller can then
 * count colour changes along lines between corners with transitionBetween, sort the lines with
 * TransitionComparator and tally corner use with increment. sampleGrid then reads the module grid
 * between the chosen corners.
 */
package locator;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.util.Comparator;
import java.util.Map;

/**
 * The pieces DataMatrixReader uses to locate a Data Matrix symbol: the four corners of the
 * white-bordered region, transition counts along lines between points, and grid sampling.
 */
public final class Detector {

    public final BitMatrix image;
    public final CornerFinder finder;

    /**
     * Throws NotFoundException when the image is too small for the rectangle detector's starting
     * square.
     */
    public Detector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.finder = new CornerFinder(new WhiteRectangleDetector(image));
    }

    /** Finds the corners of the black region inside the white quiet zone. */
    public static final class CornerFinder {
        private final WhiteRectangleDetector rectangleDetector;

        CornerFinder(WhiteRectangleDetector rectangleDetector) {
            this.rectangleDetector = rectangleDetector;
        }

        public ResultPoint[] findCorners() throws NotFoundException {
            return rectangleDetector.detect();
        }
    }

    /** A line between two points and the number of black/white transitions along it. */
    public static final class Transition {
        public final ResultPoint from;
        public final ResultPoint to;
        public final int count;

        Transition(ResultPoint from, ResultPoint to, int count) {
            this.from = from;
            this.to = to;
            this.count = count;
        }
    }

    /** Orders lines by their transition count, fewest first. */
    public static final class TransitionComparator implements Comparator<Transition> {
        @Override
        public int compare(Transition a, Transition b) {
            // Integer.compare avoids the overflow a subtraction could give, so sorting puts the
            // lines with the fewest transitions first.
            return Integer.compare(a.count, b.count);
        }
    }

    public boolean isValid(ResultPoint p) {
        // A point is valid only when x lies in [0, width) and y lies in (0, height).
        return p.getX() >= 0 && p.getX() < image.getWidth() && p.getY() > 0 && p.getY() < image.getHeight();
    }

    public static int distance(ResultPoint a, ResultPoint b) {
        return MathUtils.round(ResultPoint.distance(a, b));
    }

    public static void increment(Map<ResultPoint, Integer> table, ResultPoint key) {
        // The first sighting of a point stores 1 and each later one adds 1, so the map counts how
        // often each point was passed in. ResultPoint equality decides which keys match.
        Integer value = table.get(key);
        table.put(key, value == null ? 1 : value + 1);
    }

    /** Samples a dimensionX by dimensionY grid of module centres inside the four corners. */
    public static BitMatrix sampleGrid(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft,
            ResultPoint bottomRight, ResultPoint topRight, int dimensionX, int dimensionY) throws NotFoundException {
        // Module i's centre sits at i + 0.5, so for dimensionX 10 the centres run from 0.5 to 9.5.
        // The four source corners are mapped in the order topLeft, topRight, bottomRight,
        // bottomLeft, which differs from the parameter order.
        return GridSampler.getInstance().sampleGrid(image, dimensionX, dimensionY,
                0.5f, 0.5f, dimensionX - 0.5f, 0.5f, dimensionX - 0.5f, dimensionY - 0.5f, 0.5f, dimensionY - 0.5f,
                topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(),
                bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY());
    }

    /** Counts colour changes along the line from one point to the other (Bresenham). */
    public Transition transitionBetween(ResultPoint from, ResultPoint to) {
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        // For a steep line x and y are swapped, so the loop always steps one pixel along the
        // longer axis. The image reads below swap them back.
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // Starting the error at -dx/2 makes y step halfway along each run. For (0,0) to (4,1): dx
        // is 4 and dy is 1, and the error runs -2, -1, 0, then reaches 1 at x = 2, so y becomes 1.
        // The pixels read are (0,0), (1,0), (2,0) and (3,1).
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitions = 0;
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        // The loop ends when x reaches toX, so the end pixel itself is never compared.
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        return new Transition(from, to, transitions);
    }
}
