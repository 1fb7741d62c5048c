package app.anim;

import android.graphics.Path;
import android.view.animation.Interpolator;

/**
 * Fast-out-slow-in easing: a cubic curve from (0, 0) to (1, 1) with control points (0.4, 0) and
 * (0.2, 1), so a slide starts quickly and settles gently.
 */
public final class SlideInterpolator implements Interpolator {

    public final PathInterpolatorCompat curve;

    public SlideInterpolator() {
        Path path = new Path();
        path.moveTo(0f, 0f);
        path.cubicTo(0.4f, 0f, 0.2f, 1f, 1f, 1f);
        curve = new PathInterpolatorCompat(path);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
