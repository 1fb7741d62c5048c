package com.zenbedor.castellino.bible_kjv;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.anim.SlideInterpolator;
import app.bible.ui.HomeDelayedTask;

import java.util.Timer;

public class Home extends AppCompatActivity
{
    public ProgressBar progressBar;
    public Button readButton;
    public Handler handler;
    public Timer timer;
    public Runnable dispatcher;
    public float progress = 0;

    /**
     * On click method of the read button.
     *
     * @param view the clicked view
     */
    public void GoToReader(View view)
    {
        // Stops the repeating task started in onCreate, which would otherwise keep firing after
        // finish().
        timer.cancel(); // cancel the timer
        progressBar.setVisibility(View.VISIBLE); // show progress bar to ensure user know things are loading
        readButton.setVisibility(View.INVISIBLE); // hide the button so they can't click it again
        Intent intent = new Intent(Home.this, Menu.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);  // load menu
        // Finishing removes the splash screen, so Back from Menu does not return here.
        finish();
    }

    @Override
    public final void onDestroy()
    {
        // Leaving the splash without Read (Back, or the system closing it) must stop the ticker
        // too, or its thread keeps firing and holds this activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // Get the current app theme and set splash screen accordingly
        SharedPreferences sharedPreferences = getSharedPreferences("Bible", MODE_PRIVATE);
        // setTheme must run before super.onCreate and setContentView, or the dark splash style
        // never reaches the window.
        if (sharedPreferences.contains("appTheme"))
        {
            String theme = sharedPreferences.getString("appTheme", "null");
            if (theme != null && theme.equals("dark"))
                setTheme(R.style.SplashThemeDark);
        }
        super.onCreate(savedInstanceState);
        try
        {
            // A missing action bar is only logged and startup continues.
            getSupportActionBar().hide();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_home); // load main screen
        RelativeLayout layout = findViewById(R.id.activity_home);

        // The layout has to be inflated before its background can be recoloured, so the theme is
        // read a second time here.
        if (sharedPreferences.contains("appTheme"))
        {
            String theme = sharedPreferences.getString("appTheme", "null");
            if (theme != null && theme.equals("dark"))
            {
                layout.setBackgroundColor(ContextCompat.getColor(this, R.color.grey900));
            }
        }
        readButton = findViewById(R.id.readButton);
        progressBar = findViewById(R.id.progressBar);
        handler = new Handler();
        // Each tick fades the Read button in by a quarter, until it is fully shown.
        dispatcher = () -> {
            progress = Math.min(1f, progress + 0.25f);
            readButton.setAlpha(progress);
        };
        timer = new Timer();
        // First run after 500 ms, then every 500 ms, until GoToReader or onDestroy cancels the timer.
        timer.schedule(new HomeDelayedTask(this), 500L, 500L);

        ImageView appIconView = findViewById(R.id.iconHome);
        // load animation to drop the icon onto the screen
        ObjectAnimator objectAnimator = ObjectAnimator
                .ofFloat(appIconView, "translationY", 300f, 0)
                .setDuration(1200);
        objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());
        objectAnimator.start();

        // Pulses 1 to 1.2 to 1 over the same 1200 ms, so it runs alongside the drop.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(appIconView, "scaleX", 1f, 1.2f, 1f).setDuration(1200);

        scaleX.start();

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(appIconView, "scaleY", 1f, 1.2f, 1f).setDuration(1200);
        scaleY.start();

        TextView titleView = findViewById(R.id.titleText);
        TextView subTitleView = findViewById(R.id.subTitleText);

        // load animation to move texts on the screen
        {
            // Starts 1 s in, while the icon is still moving, and slides in from 2000 px to the
            // right.
            ObjectAnimator tran1 = ObjectAnimator
                    .ofFloat(titleView, "translationX", 2000f, 0)
                    .setDuration(1000);
            tran1.setStartDelay(1000);
            tran1.setInterpolator(new SlideInterpolator());
            tran1.start();
        }

        // Fades in over the same delayed second as the slide, so the title appears while moving.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(titleView, "alpha", 0f, 1f).setDuration(1000);
        anim1.setStartDelay(1000);
        anim1.start();

        {
            // Same timing as the title but from 5000 px, so the subtitle moves faster and both
            // land together.
            ObjectAnimator tran2 = ObjectAnimator
                    .ofFloat(subTitleView, "translationX", 5000f, 0)
                    .setDuration(1000);
            tran2.setStartDelay(1000);
            tran2.setInterpolator(new SlideInterpolator());
            tran2.start();
        }

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(subTitleView, "alpha", 0f, 1f).setDuration(1000);
        anim2.setStartDelay(1000);
        anim2.start();
    }

}
