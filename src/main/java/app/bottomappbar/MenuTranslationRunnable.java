/*
 * Runnable that sets menuView's horizontal translation to what bottomBar.z returns for that view,
 * offset and flag. BottomBarMenuAnimator either runs it directly or posts it to the menu view.
 */
package app.bottomappbar;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class MenuTranslationRunnable implements Runnable {
    public final BottomAppBar bottomBar;
    public final ActionMenuView menuView;
    public final int translation;
    public final boolean animate;

    public MenuTranslationRunnable(BottomAppBar bar, ActionMenuView view, int translation, boolean animate) {
        this.bottomBar = bar;
        this.menuView = view;
        this.translation = translation;
        this.animate = animate;
    }

    @Override
    public void run() {
        menuView.setTranslationX(bottomBar.z(menuView, translation, animate));
    }
}
