/*
 * Animator listener whose only lasting effect is to set bottomBar.V to null when the animation
 * ends.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomBarEndListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomBar;
    public BottomBarEndListener(BottomAppBar bar){
        bottomBar = bar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // getClass() is called only for its null check; it throws if bottomBar is null.
        bottomBar.getClass();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bottomBar.getClass();
        bottomBar.getClass();
        bottomBar.V = null;
    }
}
