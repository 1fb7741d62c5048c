/*
 * Animator listener bound to one BottomAppBar, given at construction.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomBarStartListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomBar;

    public BottomBarStartListener(BottomAppBar bar){bottomBar = bar;}
    @Override
    public void onAnimationStart(Animator animation) {
        bottomBar.getClass();
        throw null;
    }
}
