/*
 * Runs when a bottom-bar animation finishes. It swaps in a pending menu if bottomBar.c0 holds one,
 * then moves menuView sideways through MenuTranslationRunnable.
 */
package app.bottomappbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomBarMenuAnimator extends AnimatorListenerAdapter {
    public final BottomAppBar bottomBar;
    public final ActionMenuView menuView;
    public final int menuTranslation;
    public final boolean animateMenu;
    /**
     * Set by onAnimationCancel. Animator also calls onAnimationEnd after a cancel, and this flag
     * stops that call from doing the end work.
     */
    public boolean cancelled;

    public BottomBarMenuAnimator(BottomAppBar bar,ActionMenuView view, int tran, boolean visible){
        bottomBar = bar;
        menuView = view;
        menuTranslation = tran;
        animateMenu = visible;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(cancelled) return;
        int menu = bottomBar.c0;
        boolean newMenu = menu != 0;
        if(menu != 0){
            // c0 is reset before the menu is rebuilt with n(menu), so the same value is not
            // applied twice.
            bottomBar.c0 = 0;
            bottomBar.getMenu().clear();
            bottomBar.n(menu);
        }
        MenuTranslationRunnable runnable = new MenuTranslationRunnable(bottomBar, menuView, menuTranslation, animateMenu);
        // After a rebuild the translation is posted to run later; otherwise it runs at once.
        if (newMenu) {
            menuView.post(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }
}
