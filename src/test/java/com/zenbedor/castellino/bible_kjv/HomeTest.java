/*
 * Checks the launch screen, Home, under Robolectric. The tests cover four behaviours: the
 * timer-driven splash ends with the Read button, title and subtitle in their final places; Read
 * starts Menu and finishes Home; a stored dark theme colours the splash; and leaving the screen
 * cancels the timer. The timer runs on its own thread, so each test either sleeps and then drains
 * the main looper, or cancels the timer itself.
 */
package com.zenbedor.castellino.bible_kjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.time.Duration;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void splashFadesInReadButtonThenReadOpensMenu() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // No tick has run yet, so the button is still fully transparent.
        assertEquals(0f, home.readButton.getAlpha(), 0f);

        // The ticker is a java.util.Timer: it fires in real time and posts to the main looper.
        Thread.sleep(3000);
        // Three seconds of looper time runs every step the timer posted during the sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1f, home.readButton.getAlpha(), 0f);
        assertEquals(1f, home.findViewById(R.id.titleText).getAlpha(), 0f);
        assertEquals(0f, home.findViewById(R.id.subTitleText).getTranslationX(), 0f);

        home.readButton.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Menu.class.getName(), started.getComponent().getClassName());
        assertEquals(View.VISIBLE, home.progressBar.getVisibility());
        assertTrue(home.isFinishing());
    }

    @Test
    public void darkThemeGivesDarkSplash() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("Bible", 0).edit().putString("appTheme", "dark").commit();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View layout = home.findViewById(R.id.activity_home);
        // grey900 is the dark splash colour. The cast needs the background to be a plain
        // ColorDrawable.
        assertEquals(ContextCompat.getColor(home, R.color.grey900), ((ColorDrawable) layout.getBackground()).getColor());
        // Stops the ticker's thread so it does not outlive this test.
        home.timer.cancel();
    }

    @Test
    public void leavingSplashWithoutReadStopsTheTicker() {
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        // Destroy is expected to cancel the timer, which the schedule call below then proves.
        controller.pause().stop().destroy();
        // A cancelled Timer refuses new tasks: its thread has ended.
        assertThrows(IllegalStateException.class, () -> home.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1));
    }
}
