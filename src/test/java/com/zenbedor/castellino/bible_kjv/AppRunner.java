package com.zenbedor.castellino.bible_kjv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does (the manifest's launcher intent), lets the splash ticker run, taps
 * Read and prints the books that the Menu screen lists. Run by the README's start command; the
 * test command leaves it out (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Read button alpha: " + home.findViewById(R.id.readButton).getAlpha());

        home.findViewById(R.id.readButton).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        Menu menu = (Menu) Robolectric.buildActivity(launcherClass(next), next).setup().get();
        ExpandableListAdapter books = menu.listView.getExpandableListAdapter();
        for (int i = 0; i < books.getGroupCount(); i++)
            System.out.println(books.getGroup(i));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> Class<T> launcherClass(Intent intent) throws ClassNotFoundException {
        return (Class<T>) Class.forName(intent.getComponent().getClassName());
    }
}
