/*
 * Builds a lookup table of points sampled evenly along a Path's length in the constructor, then
 * answers each getInterpolation call by binary-searching the x samples and interpolating linearly
 * between neighbouring y values. The two arrays are filled once and only read afterwards.
 */
package app.anim;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Interpolator;

/**
 * Interpolator that samples the given path and maps an x position on it to the
 * matching y value.
 */
public final class PathInterpolatorCompat implements Interpolator {

    public  final float[] xValues;
    public  final float[] yValues;

    public PathInterpolatorCompat(Path path) {
        PathMeasure measure = new PathMeasure(path, false /* forceClosed */);
        float pathLength = measure.getLength();
        // Takes one sample per 0.002 units of length, plus the end point: a path of length 1 gives
        // 501 samples, spaced i / 500 apart along the path.
        int numPoints = (int) (pathLength / 0.002f) + 1;
        xValues = new float[numPoints];
        yValues = new float[numPoints];
        float[] position = new float[2];
        for (int i = 0; i < numPoints; ++i) {
            float distance = (i * pathLength) / (numPoints - 1);
            measure.getPosTan(distance, position, null /* tangent */);
            xValues[i] = position[0];
            yValues[i] = position[1];
        }
    }

    @Override
    public float getInterpolation(float xFraction) {
        // Inputs at or outside the 0 to 1 range clamp to exactly 0 or 1, whatever the path's own
        // end points are.
        if (xFraction <= 0f) {
            return 0f;
        } else if (xFraction >= 1f) {
            return 1f;
        }

        // Do a binary search for the correct x to interpolate between.
        int startIndex = 0;
        int endIndex = xValues.length - 1;

        // The loop keeps xValues[startIndex] <= xFraction < xValues[endIndex] until the two
        // indices are adjacent; this needs x to rise along the path.
        while (endIndex - startIndex > 1) {
            int midIndex = (startIndex + endIndex) / 2;
            if (xFraction < xValues[midIndex]) {
                endIndex = midIndex;
            } else {
                startIndex = midIndex;
            }
        }

        float xRange = xValues[endIndex] - xValues[startIndex];
        // Two samples at the same x would mean dividing by zero below, so the first sample's y is
        // returned.
        if (xRange == 0) {
            return yValues[startIndex];
        }

        float tInRange = xFraction - xValues[startIndex];
        float fraction = tInRange / xRange;

        float startY = yValues[startIndex];
        float endY = yValues[endIndex];
        // Example: xFraction 0.501 between samples at x 0.500 (y 0.30) and x 0.502 (y 0.31) gives
        // fraction 0.5 and returns 0.305.
        return startY + fraction * (endY - startY);
    }
}
