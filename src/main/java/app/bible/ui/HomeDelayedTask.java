/*
 * TimerTask that, when it fires, posts home.dispatcher to home.handler, so the work runs on the
 * handler's thread rather than the timer's.
 */
package app.bible.ui;

import com.zenbedor.castellino.bible_kjv.Home;

import java.util.TimerTask;

public final class HomeDelayedTask extends TimerTask{
     public final Home home;
    public HomeDelayedTask(Home home){this.home=home;}

    @Override
    public void run() {
        home.handler.post(home.dispatcher);
    }
}
