/*
 * Shows one chapter of verses as a column of selectable TextViews built from database rows, and
 * lets the user step between chapters, change text size, font and theme, bookmark chapters and
 * hear the verses read aloud with TextToSpeech. The static bookNumber and chapterNumber pick the
 * chapter: loadChapter queries its verses, rebuilds the layout, reapplies saved text settings,
 * sets the title and hides Previous or Next at the two ends of the table. Speech goes verse by
 * verse: startPlayback speaks the child at verseIndex, and SpeechListener.onDone advances the
 * index and speaks the next one, rebuilding the engine when the chapter ends. Bookmarks are kept
 * as a JSON object with a "data" array in a file in app storage, and the bookmark methods use the
 * options menu's third item, so onCreateOptionsMenu must have run first. Text size, font, theme,
 * voice, auto-play and a once-a-day visit count are kept in SharedPreferences.
 */
package com.zenbedor.castellino.bible_kjv;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.Html;
import android.text.Layout;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import app.bible.ui.AutoPlayCheckListener;
import app.bible.ui.BibleDatabase;
import app.bible.ui.PlaybackHighlighter;
import app.bible.ui.PlaybackStateTask;
import app.bible.ui.ReaderTaskRunnable;
import app.bible.ui.ReaderTtsInitListener;
import app.bible.ui.ReaderUpdateRunnable;
import app.bible.ui.TextSizeSeekListener;
import app.bible.ui.VerseHighlighter;
import app.bible.ui.VoiceCheckListener;
import app.bible.ui.VolumeSeekListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reader extends AppCompatActivity {

    /**
     * Chapter count for each book, indexed by the zero-based bookNumber; its 79 entries give
     * indexes 0 to 78, and loadChapter treats 78 as the last book when it hides the Next button.
     */
    public static final int[] chaptersPerBook = {50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13,
            10, 42, 150, 31, 12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4, 28, 16,
            24, 21, 28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22, 15,
            14, 15, 15, 15, 19, 51, 5, 1, 1, 1, 1, 1};

    /**
     * Static flags, set true in onCreate; being static they are shared by every Reader instance
     * and can be read without one.
     */
    public static boolean isActive, chapterSelected;
    /**
     * Zero-based book index, kept between 0 and 78 by the hidden Previous and Next buttons; it
     * indexes chaptersPerBook, bookNames and BibleDatabase.bookNumbers, and loadChapter saves it
     * to preferences as "BookNumber".
     */
    public static int bookNumber;
    /**
     * One-based chapter within the current book, from 1 up to chaptersPerBook[bookNumber];
     * loadChapter saves it as "ChapterNumber".
     */
    public static int chapterNumber = 1;
    /**
     * Counts onCreate calls in a cycle from 1 to 71 and then back to 1.
     */
    public static int rotationCounter = 0;
    public TextToSpeech textToSpeech;
    public SharedPreferences preferences;
    public LinearLayout versesLayout;
    public TextView titleView;
    public ImageButton previousButton, nextButton, playButton;
    public ProgressBar playLoadingBar, musicProgressBar;
    public SeekBar textSizeSeekBar;
    public RelativeLayout textPropertiesPanel, musicPlayerPanel;
    public SwitchCompat voiceSwitch, autoPlaySwitch;
    public ScrollView scrollView;
    public AudioManager audioManager;
    public android.view.Menu optionsMenu;
    /**
     * verseIndex is the child of versesLayout that speech is on, reset to 0 by each loadChapter
     * and resetTextToSpeech; bookmarkIndex is the position of the current chapter in the bookmark
     * array, or -1 when it has none, and is set only by updateBookmarkIcon.
     */
    public int verseIndex = 1, bookmarkIndex = -1;
    public ArrayList<String> verses = new ArrayList<>();
    public ArrayList<String> bookNames = new ArrayList<>();
    /**
     * isSpeaking mirrors playback and is flipped by the play button; textPanelOpen and
     * musicPanelOpen track which panel is shown and decide what Back and the menu items close
     * first.
     */
    public boolean speakItemVisible = false, isMaleVoice = true, autoPlay = false, textPanelOpen = false,
            musicPanelOpen = false, isSpeaking = false, isBookmarked = false, autoPlayPending = false;
    /**
     * Static so that loadChapter and updateVoice can pick the light or dark text colours when they
     * build or recolour views after the theme was set.
     */
    public static String themeName = "light";

    @SuppressLint("WrongConstant")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);

        //Get reference to Saved Preferences
        preferences = getSharedPreferences("Bible", MODE_PRIVATE);

        //Mark Reader as open and a chapter as selected
        isActive = true;
        chapterSelected = true;

        //Get reference to Buttons
        previousButton = findViewById(R.id.buttonPrevious);
        nextButton = findViewById(R.id.buttonNext);

        //Get reference to Scroll View
        scrollView = findViewById(R.id.scrollViewReader);

        //Set Action Bar using Custom Toolbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.menu_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Get reference to Title Textview on Custom Toolbar
        titleView = findViewById(R.id.menuToolbarText);

        //Get reference to Text Properties Panel and Music Player Panel
        textPropertiesPanel = findViewById(R.id.changeTextProperties);
        musicPlayerPanel = findViewById(R.id.relativeMusicPlayer);

        //Get reference to Play Button, Play Loading Bar and Verses Layout
        playButton = findViewById(R.id.musicPlay);
        playLoadingBar = findViewById(R.id.playLoadingProgressBar);
        versesLayout = findViewById(R.id.linearLayoutReader);
        musicProgressBar = findViewById(R.id.musicProgressBar);

        //Get Reference to Switches on Music Player Panel
        voiceSwitch = findViewById(R.id.voiceSwitch);
        autoPlaySwitch = findViewById(R.id.autoPlaySwitch);

        //Get Reference to Text Size SeekBar on Text Properties Panel
        textSizeSeekBar = findViewById(R.id.textSeekbar);

        //Check Android Version for Text To Speech
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            //Set Volume SeekBar
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // Each listener is set up in its own try so that a missing view or service stops only
            // that control; the volume bar runs from 0 to the music stream's maximum and starts at
            // its current level.
            try {
                SeekBar volumeSeekbar = findViewById(R.id.volumeSeekbar);
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }
                volumeSeekbar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Set Voice Switch
            try {
                // The switch is checked for the female voice: further down, the saved
                // isMaleVoiceSelected value is loaded inverted into it.
                voiceSwitch.setOnCheckedChangeListener(new VoiceCheckListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Set AutoPlay Switch
            try {
                autoPlaySwitch.setOnCheckedChangeListener(new AutoPlayCheckListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Set Text To Speech Initialize Listener
            textToSpeech = new TextToSpeech(getApplicationContext(), new ReaderTtsInitListener(this));

            //Load Saved Voice Variable
            if (preferences.contains("isMaleVoiceSelected"))
                voiceSwitch.setChecked(!preferences.getBoolean("isMaleVoiceSelected", false));

            //Load Saved AutoPlay Switch State
            if (preferences.contains("autoPlay"))
                autoPlaySwitch.setChecked(preferences.getBoolean("autoPlay", false));

        }

        //Load All Book Names from DB
        BibleDatabase bibleDatabase = BibleDatabase.getInstance(this);
        // The same database instance is opened and closed around each use, here and twice more in
        // loadChapter.
        bibleDatabase.open();
        bookNames.clear();
        // The list comes in the database's order, and later code looks up the current book's name
        // with bookNames.get(bookNumber), so that order must match the book indexes.
        bookNames = bibleDatabase.getBookNames();
        bibleDatabase.close();

        //Create Options Menu
        invalidateOptionsMenu();

        //Load Book and Chapter
        loadChapter();

        //Register Listener for Text Size SeekBar
        try {
            // The seek bar value plus 15 gives the text size in sp, so the default of 9 gives 24
            // sp, the size loadChapter gives every verse; applyTextPreferences then replaces 9
            // with any saved value.
            textSizeSeekBar.setProgress(9);
            textSizeSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Apply Saved Appearance Settings
        applyTextPreferences();

        // A stored "light" or the "null" fallback selects the light theme; any other stored string
        // matches no case, so no theme method runs and the views keep their layout colours.
        if (preferences.contains("appTheme")) {
            String theme = preferences.getString("appTheme", "null");
            if (theme != null) {
                switch (theme) {
                    case "light":
                    case "null":
                        setLightTheme();
                        break;
                    case "dark":
                        setDarkTheme();
                        break;
                }
            }
        } else {
            setLightTheme();
        }

        //Get Current Date
        Date date = Calendar.getInstance().getTime();
        // The date is formatted to the day, so visit points grow at most once per calendar day,
        // compared by this text in the device's locale.
        String currentDate = new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault()).format(date);

        //Check for Last Saved Visited Date, if not available, create new entry
        if (preferences.contains("Last_Visited_Date")) {
            // A stored date equal to the "null" fallback does not count as a visit here; only an
            // existing, different date or no entry at all adds a point.
            String lastDate = preferences.getString("Last_Visited_Date", "null");
            if (lastDate != null && !lastDate.equals("null") && !lastDate.equals(currentDate))
                updateVisitPoints(currentDate);
        } else {
            updateVisitPoints(currentDate);
        }

        if (savedInstanceState != null) {
            // Posted so that the scroll runs after the rebuilt verses are laid out; scrolling
            // right away would be clamped to a layout that has no height yet.
            scrollView.post(() -> scrollView.scrollTo(0, savedInstanceState.getInt("scrollPosition")));
        }

        // Counts from 1 to 71 and then wraps, so after 71 the next onCreate sets it back to 1.
        if (rotationCounter < 71)
            rotationCounter++;
        else
            rotationCounter = 1;

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menuTextSizeReader) {

            // Only one panel is shown at a time: the other one is closed before this item opens
            // its own.
            if (musicPanelOpen)
                toggleMusicPanel();

            // The 300 ms delay equals the fade-out time in toggleMusicPanel and toggleTextPanel,
            // so the follow-up work starts once the closing panel is gone.
            new Handler().postDelayed(new ReaderTaskRunnable(this, 1), 300);
        } else if (id == R.id.menuSpeakReader) {

            if (textPanelOpen)
                toggleTextPanel();

            new Handler().postDelayed(new ReaderUpdateRunnable(this, 2), 300);

        } else if (id == R.id.menuBookmarkReader) {
            // The bookmark item stays disabled until writeBookmarks turns it back on after the
            // file is rewritten, so a second tap cannot act on a half-written file.
            optionsMenu.getItem(2).setEnabled(false);
            if (isBookmarked) {
                isBookmarked = false;
                optionsMenu.getItem(2).setIcon(R.drawable.bookmark_white);
                try {
                    String jsonString = readBookmarks();
                    if (jsonString != null) {
                        JSONObject bookmarksObject = new JSONObject(jsonString);
                        JSONArray bookmarksArray = bookmarksObject.getJSONArray("data");
                        JSONArray newArray = new JSONArray();
                        for (int i = 0; i < bookmarksArray.length(); i++) {
                            // Removes the entry at bookmarkIndex, the position updateBookmarkIcon
                            // found for this chapter, and keeps every other entry in order.
                            if (i != bookmarkIndex)
                                newArray.put(bookmarksArray.get(i));
                        }
                        bookmarksObject.put("data", newArray);
                        writeBookmarks(bookmarksObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                isBookmarked = true;
                // Each entry stores the book name, book index and chapter, the three values
                // updateBookmarkIcon checks when it looks for a match; a new entry is added only
                // while isBookmarked is false.
                String bookName = bookNames.get(bookNumber);
                try {
                    String jsonString = readBookmarks();
                    if (jsonString != null) {
                        JSONObject bookmarksObject = new JSONObject(jsonString);
                        JSONArray bookmarkArray = bookmarksObject.getJSONArray("data");
                        JSONObject object = new JSONObject();
                        object.put("bookName", bookName);
                        object.put("bookNumber", bookNumber);
                        object.put("chapterNumber", chapterNumber);
                        bookmarkArray.put(object);
                        bookmarksObject.put("data", bookmarkArray);
                        writeBookmarks(bookmarksObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                optionsMenu.getItem(2).setIcon(R.drawable.bookmark_red);
                Toast.makeText(this, "Chapter Saved!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        // Every branch falls through to the superclass, which returns false for items it does not
        // handle.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreate by a posted scrollTo after the verses are rebuilt.
        outState.putInt("scrollPosition", scrollView.getScrollY());
    }

    /**
     * Item 0 is the speak item, shown only when speakItemVisible is true; the bookmark icon is
     * refreshed here because optionsMenu exists only after onCreateOptionsMenu has run.
     */
    @Override
    public final boolean onPrepareOptionsMenu(android.view.Menu menu) {

        //Show or Hide Text-To-Speech Menu Item
        menu.getItem(0).setVisible(speakItemVisible);

        //Change Bookmark Menu Icon
        updateBookmarkIcon();

        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {

        //Use a menu File for AppCompat ActionBar
        getMenuInflater().inflate(R.menu.reader_menu, menu);

        //Store a reference to the Menu
        optionsMenu = menu;

        // The stored menu is what every optionsMenu.getItem(2) call relies on.
        return true;
    }

    @Override
    public final void onPause() {
        // Speech stops whenever the activity leaves the foreground, and stopPlayback also clears
        // the verse highlight.
        super.onPause();

        //Stop Text-To-Speech
        stopPlayback();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // shutdown frees the engine; resetTextToSpeech may have replaced it several times, and
        // only the current one is shut down here.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back closes the text panel first, then the music panel, and leaves the activity only
        // when neither is open.
        if (textPanelOpen)
            toggleTextPanel();
        else if (musicPanelOpen)
            toggleMusicPanel();
        else
            finish();
    }

    public void OnChapterChangeButtonsClick(View view) {

        // Example: at book 1, chapter 1, Previous gives chapter 0, so the book drops to 0 and the
        // chapter becomes chaptersPerBook[0], 50; at book 0, chapter 50, Next gives 51, which is
        // over 50, so the book becomes 1 and the chapter 1.
        if (view.getId() == R.id.buttonPrevious) {

            //Decrement Chapter Number by one, if it is less than 1, decrement Book Number and set
            //Chapter Number according to the chapters in the Book
            chapterNumber--;
            if (chapterNumber < 1) {
                bookNumber--;
                // bookNumber cannot drop below 0 here because loadChapter hides Previous at book
                // 0, chapter 1.
                chapterNumber = chaptersPerBook[bookNumber];
            }

        } else {

            //Increment Chapter Number by one, if it is greater than Number of Chapters in the Book
            //Increment Book Number and set the Chapter Number to first chapter
            chapterNumber++;
            // Next is hidden on the last chapter of book 78, so bookNumber never steps past the
            // end of the table.
            if (chapterNumber > chaptersPerBook[bookNumber]) {
                bookNumber++;
                chapterNumber = 1;
            }

        }

        //Stop Text-To-Speech and Load Chapter
        if (textToSpeech != null && textToSpeech.isSpeaking()) resetTextToSpeech();
        // The engine is rebuilt only if it is speaking; loadChapter sets verseIndex back to 0
        // either way.
        loadChapter();

        //Update Bookmark Icon
        updateBookmarkIcon();

    }

    public void OnTTSPlayButtonClick(View view) {

        if (view.getId() == R.id.musicPlay) {

            // The flag is flipped and then tested, so one button both starts and stops speech.
            if (isSpeaking = !isSpeaking)
                startPlayback();
            else
                stopPlayback();

        }

    }

    public void OnVerseSkipButtonsClick(View view) {

        int id = view.getId();

        //On Click of Previous Button, Decrement Verse Number, On Click of Next Button, Increment Verse Number
        if (id == R.id.musicPrevious) {
            // verseIndex stays between 0 and the last verse child, so the skip buttons never point
            // past the layout.
            if (verseIndex != 0) verseIndex--;
        } else {
            if (verseIndex < versesLayout.getChildCount() - 1) verseIndex++;
        }

        //If TextToSpeech is loaded, stop it and update the highlighted Verse
        if (textToSpeech != null) {
            // stop drops the utterance in progress before the highlight moves to the new verse;
            // isSpeaking is set because the skip always ends by starting playback.
            textToSpeech.stop();
            isSpeaking = true;
            runOnUiThread(new PlaybackHighlighter(this, verseIndex, id));
        }
        // Playback starts even if it was stopped, so a skip begins reading at the new verse.
        startPlayback();

    }

    public void OnChangeTextFontButtonClick(View view) {

        //Font resource of the Selected Font
        int tag;

        //Check the clicked view id then load Typeface accordingly
        int id = view.getId();
        // The saved "textFont" is the font resource id for bundled fonts, 1 for the system serif
        // and 2 for the system sans serif; applyTextPreferences reads these same codes.
        if (id == R.id.textRaleway) {
            tag = R.font.raleway;
            setVersesTypeface(ResourcesCompat.getFont(this, tag));
            preferences.edit().putInt("textFont", tag).apply();
        } else if (id == R.id.textCrimson) {
            tag = R.font.crimson_text;
            setVersesTypeface(ResourcesCompat.getFont(this, tag));
            preferences.edit().putInt("textFont", tag).apply();
        } else if (id == R.id.textAndada) {
            tag = R.font.andada;
            setVersesTypeface(ResourcesCompat.getFont(this, tag));
            preferences.edit().putInt("textFont", tag).apply();
        } else if (id == R.id.textBaskerville) {
            tag = R.font.libre_baskerville;
            setVersesTypeface(ResourcesCompat.getFont(this, tag));
            preferences.edit().putInt("textFont", tag).apply();
        } else if (id == R.id.textSerif) {
            setVersesTypeface(Typeface.SERIF);
            preferences.edit().putInt("textFont", 1).apply();
        } else if (id == R.id.textSansSerif) {
            setVersesTypeface(Typeface.SANS_SERIF);
            preferences.edit().putInt("textFont", 2).apply();
        }

    }

    public final void applyTextPreferences() {

        //Apply Saved Text Size Settings
        if (preferences.contains("textSize")) {
            // Saved sizes use the seek bar scale, so a stored 12 sets the bar to 12 and the verses
            // to 27 sp.
            int textSize = preferences.getInt("textSize", 9);
            textSizeSeekBar.setProgress(textSize);
            setVersesTextSize(textSize + 15);
        }

        //Apply Saved Text Font Settings
        if (preferences.contains("textFont")) {
            int textFont = preferences.getInt("textFont", 0);
            Typeface typeface = null;
            // Codes 1 and 2 are the system families, 0 means no font was chosen, and any other
            // value is loaded as a font resource id.
            switch (textFont) {
                case 1:
                    typeface = Typeface.SERIF;
                    break;
                case 2:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 0:
                    // Returning here leaves the verses in the default typeface that loadChapter
                    // gave them.
                    return;
                default:
                    typeface = ResourcesCompat.getFont(this, textFont);
                    break;
            }
            setVersesTypeface(typeface);
        }

    }

    public void ChangeAppTheme(View view) {

        int id = view.getId();
        // Clicks from views other than the two theme buttons change nothing.
        if (id == R.id.lightButton) {

            setLightTheme();

        } else if (id == R.id.darkButton) {

            setDarkTheme();

        }

    }

    public final void setDarkTheme() {
        // The two highlight views mark the chosen theme by showing one and hiding the other;
        // setLightTheme does the reverse.
        themeName = "dark";

        findViewById(R.id.lightHighlight).setAlpha(0f);
        findViewById(R.id.darkHighlight).setAlpha(1f);

        // Saving the theme here means onCreate reapplies it, and themeName lets verses built later
        // by loadChapter take the dark text colour.
        preferences.edit().putString("appTheme", "dark").apply();
        versesLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.grey900));
        setVersesTextColor(R.color.grey100);
        findViewById(R.id.activity_reader).setBackgroundColor(ContextCompat.getColor(this, R.color.grey800));
        findViewById(R.id.horizontalLine).setBackgroundColor(ContextCompat.getColor(this, R.color.grey100));

        ((TextView) findViewById(R.id.volumeText)).setTextColor(ContextCompat.getColor(this, R.color.grey100));
        ((TextView) findViewById(R.id.textVoice)).setTextColor(ContextCompat.getColor(this, R.color.grey100));
        ((TextView) findViewById(R.id.textAutoPlay)).setTextColor(ContextCompat.getColor(this, R.color.grey100));

        // The chosen voice label keeps the accent colour in either theme; only the other label
        // takes the theme's text colour.
        if (isMaleVoice) {
            ((TextView) findViewById(R.id.textVoiceMale)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            ((TextView) findViewById(R.id.textVoiceFemale)).setTextColor(ContextCompat.getColor(this, R.color.grey100));
        } else {
            ((TextView) findViewById(R.id.textVoiceMale)).setTextColor(ContextCompat.getColor(this, R.color.grey100));
            ((TextView) findViewById(R.id.textVoiceFemale)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        ((TextView) findViewById(R.id.textSmall)).setTextColor(ContextCompat.getColor(this, R.color.grey100));
        ((TextView) findViewById(R.id.textLarge)).setTextColor(ContextCompat.getColor(this, R.color.grey100));
        ((TextView) findViewById(R.id.themeText)).setTextColor(ContextCompat.getColor(this, R.color.grey100));
        ((TextView) findViewById(R.id.textStyleTextView)).setTextColor(ContextCompat.getColor(this, R.color.grey100));
    }

    public final void setLightTheme() {
        // Light mirrors setDarkTheme with lighter backgrounds and grey700 text, and saves "light"
        // so onCreate reapplies it.
        themeName = "light";

        findViewById(R.id.lightHighlight).setAlpha(1f);
        findViewById(R.id.darkHighlight).setAlpha(0f);

        preferences.edit().putString("appTheme", "light").apply();
        versesLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.grey50));
        setVersesTextColor(R.color.grey700);
        findViewById(R.id.activity_reader).setBackgroundColor(ContextCompat.getColor(this, R.color.grey50));
        findViewById(R.id.horizontalLine).setBackgroundColor(ContextCompat.getColor(this, R.color.grey900));

        ((TextView) findViewById(R.id.volumeText)).setTextColor(ContextCompat.getColor(this, R.color.grey700));
        ((TextView) findViewById(R.id.textVoice)).setTextColor(ContextCompat.getColor(this, R.color.grey700));
        ((TextView) findViewById(R.id.textAutoPlay)).setTextColor(ContextCompat.getColor(this, R.color.grey700));

        if (isMaleVoice) {
            ((TextView) findViewById(R.id.textVoiceMale)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            ((TextView) findViewById(R.id.textVoiceFemale)).setTextColor(ContextCompat.getColor(this, R.color.grey700));
        } else {
            ((TextView) findViewById(R.id.textVoiceMale)).setTextColor(ContextCompat.getColor(this, R.color.grey700));
            ((TextView) findViewById(R.id.textVoiceFemale)).setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }

        ((TextView) findViewById(R.id.textSmall)).setTextColor(ContextCompat.getColor(this, R.color.grey700));
        ((TextView) findViewById(R.id.textLarge)).setTextColor(ContextCompat.getColor(this, R.color.grey700));
        ((TextView) findViewById(R.id.themeText)).setTextColor(ContextCompat.getColor(this, R.color.grey700));
        ((TextView) findViewById(R.id.textStyleTextView)).setTextColor(ContextCompat.getColor(this, R.color.grey700));
    }

    /**
     * Called after every change of book or chapter; each call rebuilds the verse views, so
     * applyTextPreferences has to run again afterwards for size and font to hold.
     */
    public final void loadChapter() {

        //Save Current State of Reader into SharedPreferences File
        preferences.edit().putInt("BookNumber", bookNumber).apply();
        // Both values are saved on every load, so the last chapter shown is always stored in
        // preferences.
        preferences.edit().putInt("ChapterNumber", chapterNumber).apply();

        BibleDatabase bibleDatabase = BibleDatabase.getInstance(this);

        //Open Database and query/retrieve the Bible verses as per book number and chapter number
        bibleDatabase.open();
        verses.clear();

        // The book index is mapped to the database's own book number through
        // BibleDatabase.bookNumbers; the chapter number is used as it is.
        String theQuery = "SELECT text FROM verses WHERE book_number=" + BibleDatabase.bookNumbers[bookNumber]
                + " AND chapter=" + chapterNumber;

        Cursor cursor = bibleDatabase.database.rawQuery(theQuery, null); //Execute Query

        // With no rows, isAfterLast is already true, so the loop adds nothing and the chapter
        // shows no verses.
        cursor.moveToFirst(); //Set Cursor to the first Row

        int verseNumber = 0;
        ArrayList<String> tempVerses = new ArrayList<>();
        int textIndex = cursor.getColumnIndex("text");

        //Loop through the Query results till end
        while (!cursor.isAfterLast()) {
            tempVerses.add(cursor.getString(textIndex));
            cursor.moveToNext();
        }
        cursor.close();
        // verses is replaced by a new list, not filled in place.
        verses = tempVerses;

        //Close Bible Database
        bibleDatabase.close();

        //Smooth Scroll Scroll-View to Top
        scrollView.smoothScrollTo(0, 0);

        //Remove All Views from Layout which was used to display previous Chapter
        if (versesLayout.getChildCount() > 0) versesLayout.removeAllViews();

        //Load Chapter by adding TextView for each verse, extract from array list
        for (int i = 0; i < verses.size(); i++) {
            // Each verse gets its own TextView, so the child index in versesLayout equals the
            // verse index used by speech and the skip buttons.
            TextView textView = new TextView(this);
            String text = verses.get(i);
            // The number is wrapped in shrinking and superscript tags, but
            // Html.fromHtml(...).toString() below keeps only the text, so a verse reads as " [3] "
            // plus its words; speakCurrentVerse strips that bracket part before speaking.
            String verseNo = "<small><small><small><sup> [" + ++verseNumber + "] </sup></small></small></small>";
            boolean firstLineOfText = true;
            // The first <pb/> is replaced by the verse number, after a line break except on the
            // first verse; on the next pass replaceAll turns all remaining <pb/> into line breaks,
            // so the loop ends.
            while (text.contains("<pb/>")) {
                if (firstLineOfText) {
                    if (i == 0)
                        text = text.replaceFirst("<pb/>", verseNo);
                    else
                        text = text.replaceFirst("<pb/>", "<br>" + verseNo);
                    firstLineOfText = false;
                } else {
                    text = text.replaceAll("<pb/>", "<br>");
                }
            }
            // <t> becomes a line break, except in the first verse where it is removed so the
            // chapter does not begin with an empty line.
            if (text.contains("<t>")) {
                if (i == 0)
                    text = text.replaceAll("<t>", "");
                else
                    text = text.replaceAll("<t>", "<br>");
            }
            if (text.contains("</t>"))
                text = text.replaceAll("</t>", "");
            // Each <f>...</f> span is cut out together with the one character just before <f>.
            while (text.contains("<f>")) {
                String tag = text.substring(text.indexOf("<f>") - 1, text.indexOf("</f>") + 4);
                text = text.replace(tag, "");
            }
            // A verse with no <pb/> never got its number, so it is put in front here.
            if (firstLineOfText)
                text = verseNo + text;
            // fromHtml turns <br> into line breaks, and toString drops all styling, leaving plain
            // text in the view.
            textView.setText(Html.fromHtml(text).toString());
            textView.setTextColor(ContextCompat.getColor(this, themeName.equals("light") ? R.color.grey700 : R.color.grey100));
            textView.setTextIsSelectable(true);
            // 24 sp matches the default seek bar value of 9 plus 15.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            // Inter-word justification exists only from Android 10, so older versions keep
            // left-aligned text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            versesLayout.addView(textView);
        }

        //Apply Saved Appearance Settings
        applyTextPreferences();

        //Retrieve and Assign Book Name to Title TextView
        BibleDatabase secondBibleDatabase = BibleDatabase.getInstance(this);
        secondBibleDatabase.open();
        Cursor c = secondBibleDatabase.database.rawQuery("SELECT short_name FROM books WHERE " +
                "book_number=" + BibleDatabase.bookNumbers[bookNumber], null);
        c.moveToFirst();
        String bookName = c.getString(0);
        c.close();
        secondBibleDatabase.close();

        bookName += " " + chapterNumber;
        titleView.setText(bookName);

        //Set Visibility of Previous and Next Buttons Depending on Book Number and Chapter Number
        if (bookNumber == 0 && chapterNumber == 1)
            previousButton.setVisibility(View.INVISIBLE);
        else
            previousButton.setVisibility(View.VISIBLE);
        // Next is hidden on the last chapter of book 78; together with the Previous check this
        // keeps bookNumber inside chaptersPerBook.
        if (bookNumber == 78 && chapterNumber == chaptersPerBook[bookNumber])
            nextButton.setVisibility(View.INVISIBLE);
        else
            nextButton.setVisibility(View.VISIBLE);

        //Reset Verse Index to 0, because the entire chapter starts from being read from verse index 0
        verseIndex = 0;
        // The progress bar counts verses, from 0 to the number of verse views.
        musicProgressBar.setMax(versesLayout.getChildCount());
        musicProgressBar.setProgress(verseIndex);

    }

    /**
     * The three setters below walk every child of versesLayout and assume each one is a TextView,
     * as loadChapter adds them.
     */
    public final void setVersesTypeface(Typeface typeface) {
        for (int i = 0; i < versesLayout.getChildCount(); i++)
            if (versesLayout.getChildAt(i) != null)
                ((TextView) versesLayout.getChildAt(i)).setTypeface(typeface);
    }

    public final void setVersesTextColor(int color) {
        for (int i = 0; i < versesLayout.getChildCount(); i++)
            if (versesLayout.getChildAt(i) != null)
                ((TextView) versesLayout.getChildAt(i)).setTextColor(ContextCompat.getColor(this, color));
    }

    public final void setVersesTextSize(int textSize) {
        for (int i = 0; i < versesLayout.getChildCount(); i++) {
            if (versesLayout.getChildAt(i) != null) {
                ((TextView) versesLayout.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
    }

    /**
     * Searches for the first entry whose book name, book index and chapter all match; a hit sets
     * bookmarkIndex and the red icon, while no hit or bad JSON leaves isBookmarked false,
     * bookmarkIndex -1 and the white icon.
     */
    public final void updateBookmarkIcon() {
        isBookmarked = false;
        try {
            String jsonString = readBookmarks();
            if (jsonString != null) {
                JSONObject bookmarksObject = new JSONObject(jsonString);
                JSONArray bookmarksArray = bookmarksObject.getJSONArray("data");
                for (int i = 0; i < bookmarksArray.length(); i++) {
                    JSONObject object = bookmarksArray.getJSONObject(i);
                    String bookName = object.getString("bookName");
                    // The name comes from bookNames.get(bookNumber), so an entry only matches
                    // while the stored name equals the current list.
                    if (bookName.equals(bookNames.get(bookNumber)) && object.getInt("bookNumber") == bookNumber
                            && object.getInt("chapterNumber") == chapterNumber) {
                        bookmarkIndex = i;
                        isBookmarked = true;
                        optionsMenu.getItem(2).setIcon(R.drawable.bookmark_red);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isBookmarked) {
            bookmarkIndex = -1;
            optionsMenu.getItem(2).setIcon(R.drawable.bookmark_white);
        }
    }

    /**
     * Returns the whole file with a newline after each line, or null on an I/O error; when the
     * file is missing it is first created holding {"data":[]}, so callers always find a "data"
     * array.
     */
    public final String readBookmarks() {
        BufferedReader bufferedReader;
        String inputString;
        try {
            File file = new File(getFilesDir(), "bookmarks.txt");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write("{\"data\":[]}");
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                file = new File(getFilesDir(), "bookmarks.txt");
            }
            FileReader fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            while ((inputString = bufferedReader.readLine()) != null) {
                // JSON parsing ignores the added newlines.
                stringBuilder.append(inputString).append("\n");
            }
            bufferedReader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * FileWriter without append replaces the whole file with the given text, so callers pass the
     * full bookmarks object each time.
     */
    public final void writeBookmarks(String jsonString) {
        try {
            File file = new File(getFilesDir(), "bookmarks.txt");
            if (!file.exists())
                file.createNewFile();
            FileWriter fileWriter = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(jsonString);
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The icon is refreshed from the file just written, which also recomputes bookmarkIndex
        // for the next removal, and the bookmark item is re-enabled.
        updateBookmarkIcon();
        optionsMenu.getItem(2).setEnabled(true);
    }

    /**
     * Stores today as the last visit and adds one to User_Points; with no points saved yet the
     * count starts at 1.
     */
    public final void updateVisitPoints(String currentDate) {
        long points;
        preferences.edit().putString("Last_Visited_Date", currentDate).apply();
        if (preferences.contains("User_Points"))
            points = 1 + preferences.getLong("User_Points", 0);
        else
            points = 1;
        preferences.edit().putLong("User_Points", points).apply();
    }

    public final void updateVoice() {
        // Voice objects exist only from Android 5.0, so older versions keep the engine's default
        // voice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            HashSet<String> features = new HashSet<>();
            TextView male = findViewById(R.id.textVoiceMale), female = findViewById(R.id.textVoiceFemale);
            if (isMaleVoice) {
                features.add("male");
                // The male voice gets pitch 0.8 and the female voice 1.0, both at rate 0.9; the
                // chosen label turns accent-coloured and the other takes the current theme's text
                // colour.
                Voice maleVoice = new Voice("en-us-x-sfg#male_3-local", new Locale("en", "US"), Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, true, features);
                textToSpeech.setPitch(0.8f);
                textToSpeech.setSpeechRate(0.9f);
                textToSpeech.setVoice(maleVoice);
                male.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                female.setTextColor(themeName.equals("light") ? ContextCompat.getColor(this, R.color.grey700) : ContextCompat.getColor(this, R.color.grey100));
            } else {
                features.add("female");
                Voice femaleVoice = new Voice("en-us-x-sfg#female_2-local", new Locale("en", "US"), Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, true, features);
                textToSpeech.setPitch(1.0f);
                textToSpeech.setSpeechRate(0.9f);
                textToSpeech.setVoice(femaleVoice);
                female.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
                male.setTextColor(themeName.equals("light") ? ContextCompat.getColor(this, R.color.grey700) : ContextCompat.getColor(this, R.color.grey100));
            }
        }
    }

    /**
     * Does nothing when no engine exists; otherwise it stops speech, clears isSpeaking and passes
     * the current verse index to the highlighter.
     */
    public final void stopPlayback() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            isSpeaking = false;
            runOnUiThread(new VerseHighlighter(this, verseIndex, 1));
        }
    }

    /**
     * Speaks only the verse at verseIndex; SpeechListener.onDone then moves to the next one, so
     * the chapter is read one utterance at a time.
     */
    public final void speakCurrentVerse() {
        if (versesLayout.getChildAt(verseIndex) != null) {
            runOnUiThread(new ReaderUpdateRunnable(this, 1));
            // Every "[...]" part is removed, so " [3] In the beginning" is spoken as "In the
            // beginning".
            String verse = ((TextView) versesLayout.getChildAt(verseIndex)).getText().toString();
            while (verse.contains("["))
                verse = verse.replace(verse.substring(verse.indexOf("["), verse.indexOf("]") + 1), "");
            // QUEUE_FLUSH drops anything still queued, so only one verse is ever pending; on
            // Android 5.0 and later the utterance id "audio" is given, which the progress
            // listener's callbacks report.
            int speakResult;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                speakResult = textToSpeech.speak(verse, TextToSpeech.QUEUE_FLUSH, null, "audio");
            else
                speakResult = textToSpeech.speak(verse, TextToSpeech.QUEUE_FLUSH, null);
            // A failed speak call hides the loading bar and rebuilds the engine, which also moves
            // reading back to verse 0.
            if (speakResult == TextToSpeech.ERROR) {
                Toast.makeText(this, "Please re-open and Try Again", Toast.LENGTH_SHORT).show();
                playLoadingBar.setVisibility(View.INVISIBLE);
                resetTextToSpeech();
            }
        } else Toast.makeText(this, "Please Try Again", Toast.LENGTH_SHORT).show();
    }

    /**
     * The listener is set again on each start because resetTextToSpeech replaces the engine, and
     * the new engine has no listener.
     */
    public final void startPlayback() {
        isSpeaking = true;
        playLoadingBar.setVisibility(View.VISIBLE);
        textToSpeech.setOnUtteranceProgressListener(new SpeechListener());

        speakCurrentVerse();
    }

    /**
     * Follows the verse being spoken; PlaybackStateTask reaches the reader through it.
     */
    public final class SpeechListener extends UtteranceProgressListener {

        public final Reader reader = Reader.this;

            /**
             * The engine calls onStart on its own thread, so the state change is posted to the UI
             * thread.
             */
            @Override
            public void onStart(String utteranceId) {
                runOnUiThread(new PlaybackStateTask(this, 0));
            }

            @Override
            public void onDone(String utteranceId) {
                // The engine calls this on its own thread: the work runs on the UI thread, where
                // the verse buttons change verseIndex and the engine too.
                runOnUiThread(() -> {
                    // The index is raised before the check: with 5 verses, finishing index 4 makes
                    // it 5, which is not below 5, so the chapter ends instead of speaking again.
                    boolean autoIncrement = (++verseIndex < versesLayout.getChildCount());
                    if (autoIncrement)
                        speakCurrentVerse();
                    else {
                        // Both cases rebuild the engine, which also zeroes verseIndex; only
                        // auto-play then runs the state task.
                        if (autoPlay) {
                            resetTextToSpeech();
                            // This already runs on the UI thread, where runOnUiThread runs the
                            // task right away, so it follows the reset with no delay.
                            runOnUiThread(new PlaybackStateTask(this, 1));
                        } else {
                            resetTextToSpeech();
                        }
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                //Nothing to Do
            }
    }

    /**
     * Auto-play after the chapter's last verse: moves on as the Next button does. The engine was
     * just rebuilt, so ReaderTtsInitListener reads the new chapter once it is ready. The last
     * chapter, where Next is hidden, ends it.
     */
    public final void onSpeechDone() {
        // OnChapterChangeButtonsClick takes the Next path because the button passed is not
        // buttonPrevious; loadChapter then sets verseIndex to 0, so reading starts from the new
        // chapter's first verse.
        if (nextButton.getVisibility() == View.VISIBLE) {
            OnChapterChangeButtonsClick(nextButton);
            autoPlayPending = true;
        }
    }

    /**
     * Stops and shuts down the current engine and starts a new one whose init listener sets it up
     * again; nothing happens when there is no engine.
     */
    public final void resetTextToSpeech() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            isSpeaking = false;
            // The highlighter takes the index as a value when it is built, so it gets the verse
            // that was playing before verseIndex is zeroed on the next line.
            runOnUiThread(new VerseHighlighter(this, verseIndex, 0));
            verseIndex = 0;
            textToSpeech = new TextToSpeech(getApplicationContext(), new ReaderTtsInitListener(this));
        }
    }

    /**
     * Opening sets the panel visible at once and fades it in over 300 ms; closing fades it out and
     * runs the follow-up task after those same 300 ms.
     */
    public final void toggleMusicPanel() {
        if (musicPanelOpen = !musicPanelOpen) {
            ObjectAnimator.ofFloat(musicPlayerPanel, "alpha", 0f, 1f).setDuration(300).start();
            musicPlayerPanel.setVisibility(View.VISIBLE);
        } else {
            ObjectAnimator.ofFloat(musicPlayerPanel, "alpha", 1f, 0f).setDuration(300).start();
            musicPlayerPanel.postDelayed(new ReaderUpdateRunnable(this, 0), 300);
            // Closing the music panel ends speech in progress by rebuilding the engine, which also
            // resets reading to verse 0.
            if (textToSpeech.isSpeaking())
                resetTextToSpeech();
        }
    }

    public final void toggleTextPanel() {
        // Works like toggleMusicPanel, but closing this panel leaves speech as it is.
        if (textPanelOpen = !textPanelOpen) {
            ObjectAnimator.ofFloat(textPropertiesPanel, "alpha", 0f, 1f).setDuration(300).start();
            textPropertiesPanel.setVisibility(View.VISIBLE);
        } else {
            ObjectAnimator.ofFloat(textPropertiesPanel, "alpha", 1f, 0f).setDuration(300).start();
            // The task runs once the 300 ms fade-out has ended.
            textPropertiesPanel.postDelayed(new ReaderTaskRunnable(this, 0), 300);
        }
    }

}
