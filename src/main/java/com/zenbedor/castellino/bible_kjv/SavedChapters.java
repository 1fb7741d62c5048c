/*
 * Shows the user's saved (bookmarked) chapters, read from a JSON file in the app's private files
 * directory. onCreate sets up the toolbar, preferences and RecyclerView once. Each onResume
 * re-reads the file, rebuilds the chapter list, and then either attaches a fresh adapter or shows
 * the empty-state text. readBookmarks creates the file with an empty "data" array when it is
 * absent, so a first visit shows an empty list rather than a read failure. Background and text
 * colours are reapplied from the "appTheme" preference on every resume.
 */
package com.zenbedor.castellino.bible_kjv;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import app.bible.ui.SavedChapter;
import app.bible.ui.SavedChaptersAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedChapters extends AppCompatActivity {

    public SharedPreferences prefs;

    public RecyclerView chaptersView;

    /**
     * Static flag that onCreate sets to true. Because it is static, it is shared by every
     * instance, and this class never sets it back to false.
     */
    public static boolean loaded = false;

    /**
     * Raw list holding SavedChapter objects. onResume clears and refills it, then passes it to the
     * adapter.
     */
    public ArrayList chapters = new ArrayList();

    /**
     * Only assigned when the file is read and parsed successfully. If readBookmarks returns null
     * or parsing throws, it keeps its previous value (true on first use).
     */
    public boolean noChapters = true;

    @Override
    @SuppressLint("WrongConstant")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_chapters);

        // Set up toolbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.saved_chapters_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("Bible", MODE_PRIVATE);

        chaptersView = findViewById(R.id.recyclerViewSavedChapters);

        loaded = true;

    }

    @Override
    public final void onResume() {
        super.onResume();

        // Clearing first stops a repeated resume from adding the same bookmarks to the list a
        // second time.
        chapters.clear();

        try {

            String data = readBookmarks();

            if (data != null) {
                JSONObject bookmarksObject = new JSONObject(data);
                // Throws JSONException if the "data" key is missing. The catch below then leaves
                // the list empty and noChapters unchanged.
                JSONArray bookmarks = bookmarksObject.getJSONArray("data");

                if (bookmarks.length() != 0) {

                    noChapters = false;

                    // Each entry needs "bookName", "bookNumber" and "chapterNumber". A missing key
                    // throws and ends the loop, but the entries already added stay in the list.
                    for (int i = 0; i < bookmarks.length(); i++) {

                        JSONObject bookmark = bookmarks.getJSONObject(i);
                        SavedChapter chapterObject = new SavedChapter();
                        chapterObject.bookName = bookmark.getString("bookName");
                        bookmark.getInt("bookNumber");
                        chapterObject.chapter = bookmark.getInt("chapterNumber");

                        chapters.add(chapterObject);

                    }

                } else noChapters = true;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (noChapters) {

            // If there are no chapters saved, reset the RecyclerView layout manager and adapter, and show the text that tells the user that there are no saved chapters
            chaptersView.setLayoutManager(null);
            chaptersView.setAdapter(null);
            findViewById(R.id.textNoChaptersSaved).setVisibility(View.VISIBLE);

        } else {

            // If there are bookmarked chapters, hide the "no chapters saved" message and populate the RecyclerView with the data from the bookmarks file
            findViewById(R.id.textNoChaptersSaved).setVisibility(View.GONE);

            // Set up layout manager
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            chaptersView.setLayoutManager(layoutManager);

            // Set up adapter
            SavedChaptersAdapter chaptersAdapter = new SavedChaptersAdapter(getBaseContext(), chapters);
            chaptersView.setAdapter(chaptersAdapter);

        }

        // Make sure the backgrounds are the correct color, based on theme settings
        String theme = null;
        // A missing preference leaves theme null, which selects the light colours below. Any
        // stored value other than "light", for example "dark", selects the dark background with
        // light text.
        if (prefs.contains("appTheme")) theme = prefs.getString("appTheme", null);

        if (theme != null && !theme.equals("light")) {
            findViewById(R.id.relativeLayoutSavedChapters).setBackgroundColor(ContextCompat.getColor(SavedChapters.this, R.color.grey900));
            ((TextView) findViewById(R.id.textNoChaptersSaved)).setTextColor(ContextCompat.getColor(SavedChapters.this, R.color.grey100));
        } else {
            findViewById(R.id.relativeLayoutSavedChapters).setBackgroundColor(ContextCompat.getColor(SavedChapters.this, R.color.grey100));
            ((TextView) findViewById(R.id.textNoChaptersSaved)).setTextColor(ContextCompat.getColor(SavedChapters.this, R.color.grey900));
        }

    }

    /**
     * Returns the whole file with a "\n" after every line, or null if opening or reading it
     * throws. On a first run it returns "{\"data\":[]}\n", which parses to an empty array and
     * shows the "no chapters saved" text.
     */
    public final String readBookmarks() {
        try {

            // First, attempt to open the file. If it doesn't exist, then create the file with an empty dataset.
            File bookmarksFile = new File(getFilesDir(), "bookmarks.txt");

            if (!bookmarksFile.exists()) {
                try {
                    // If creating or writing the file fails, the error is only printed. The
                    // FileReader below then throws and the method returns null.
                    bookmarksFile.createNewFile();

                    // Write an empty dataset in JSON format onto the new bookmarks file
                    FileWriter fileWriter = new FileWriter(bookmarksFile.getAbsoluteFile());
                    BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                    bufferedWriter.write("{\"data\":[]}");
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bookmarksFile = new File(getFilesDir(), "bookmarks.txt");
            }

            FileReader fileReader = new FileReader(bookmarksFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ( (line = bufferedReader.readLine()) != null ) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            return stringBuilder.toString();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * The toolbar's up arrow acts like the back button. The call still falls through to the
     * superclass for every item.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();
                break;

        }

        return super.onOptionsItemSelected(item);

    }
}
