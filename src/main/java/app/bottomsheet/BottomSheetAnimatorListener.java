/*
 * On each frame of a value animation, hands the current value to the ShapeBackground held in
 * sheetBehavior.h, and does nothing while that field is null.
 */
package app.bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.shape.ShapeBackground;

public final class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final BottomSheetBehavior sheetBehavior;

    public BottomSheetAnimatorListener(BottomSheetBehavior behavior){
        sheetBehavior=behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animator to produce float values; any other type throws
        // ClassCastException.
        float value=(float) animation.getAnimatedValue();
        ShapeBackground callback=sheetBehavior.h;
        if(callback != null){
            callback.setInterpolation(value);
        }
    }
}
