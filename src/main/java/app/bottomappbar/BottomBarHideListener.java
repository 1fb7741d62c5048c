/*
 * Animator listener that sets bottomBar.U to null when the animation ends.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomBarHideListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomBar;
    public BottomBarHideListener(BottomAppBar bar){bottomBar = bar;}
    @Override
    public void onAnimationStart(Animator animation) {
        // getClass() here only checks that bottomBar is non-null.
        bottomBar.getClass();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bottomBar.getClass();
        bottomBar.U=null;
    }
}
