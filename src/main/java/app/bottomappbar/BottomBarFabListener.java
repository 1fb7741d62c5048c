/*
 * Listener that, when a is called, moves the button sideways by the value bottomBar.A returns for
 * translationOffset. It then hands fab.m a second listener of the same base type, whose b() reads
 * the bar and BottomAppBar.f0 but changes nothing.
 */
package app.bottomappbar;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomBarFabListener extends FloatingActionButton.a_2 {
    public final BottomAppBar bottomBar;
    public final int translationOffset;

    public BottomBarFabListener(BottomAppBar bar, int translationOffset){
        bottomBar = bar;
        this.translationOffset = translationOffset;
    }

    @Override
    public void a(FloatingActionButton fab) {
        fab.setTranslationX(bottomBar.A(translationOffset));
        FloatingActionButton.a_2 adapter = new FloatingActionButton.a_2() {
            @Override
            public void b() {
                BottomAppBar bar = bottomBar;
                int f0 = BottomAppBar.f0;
                bar.getClass();
            }
        };
        fab.m(adapter,true);
    }
}
