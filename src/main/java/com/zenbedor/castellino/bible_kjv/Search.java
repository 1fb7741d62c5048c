/*
 * Hosts a search screen made of a SearchView, whose query events go to SearchQueryListener with
 * this activity, and a RecyclerView for results. onSaveInstanceState stores searchQuery. When the
 * activity is recreated, onCreate replays that query through setQuery with submit set to true, so
 * the search runs again and the keyboard is hidden. onResume re-attaches any existing adapter and
 * layout manager so rows are rebound, and reapplies the theme colours. The book, chapter and verse
 * result lists are static, so they are shared by every instance.
 */
package com.zenbedor.castellino.bible_kjv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.bible.ui.SearchQueryListener;

public class Search extends AppCompatActivity {

    public SharedPreferences prefs;
    public SearchView searchView;
    public RecyclerView resultsView;

    /**
     * Static, so their contents belong to the class and outlive any single activity instance.
     */
    public static ArrayList<String> bookResults = new ArrayList<>();
    public static ArrayList<String> chapterResults = new ArrayList<>();
    public static ArrayList<String> verseResults = new ArrayList<>();

    public ArrayList<String> resultTexts = new ArrayList<>();
    public ArrayList resultData = new ArrayList();

    /**
     * Written to the saved state on rotation or recreation. While it stays null, the saved value
     * is null and onCreate restores nothing.
     */
    public String searchQuery = null;
    public Bundle savedState = null;

    /**
     * Static flag that onCreate sets to true; this class never clears it.
     */
    public static boolean active = false;

    @SuppressLint("WrongConstant")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Set up action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.search_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = getSharedPreferences("Bible", MODE_PRIVATE);
        resultsView = findViewById(R.id.search_recyclerView);
        savedState = savedInstanceState;
        active = true;

        searchView = findViewById(R.id.searchBarSearchActivity);
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        if (savedState != null) {
            // First, get the search query from the saved instance state. If it's not null:
            // - Set it as the text to be searched
            // - Clear the focus
            // - Close the keyboard.
            String query = savedState.getString("searchQuery", null);
            if (query != null) {
                // Passing true submits the query as well as showing it, so the listener handles it
                // as a full search.
                searchView.setQuery(query, true);
                searchView.clearFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                // When nothing has focus, a new View stands in so there is still a view to take a
                // window token from.
                if (view == null) view = new View(this);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }

        // Runs whether or not a query was restored, so the search bar ends up requesting focus in
        // both cases.
        searchView.requestFocus();

        // Apply background colors based on the theme setting
        String theme = null;
        if (prefs.contains("appTheme")) theme = prefs.getString("appTheme", null);

        // Only the dark branch colours the search bar. The light branch leaves its background as
        // it was.
        if (theme != null && !theme.equals("light")) {
            findViewById(R.id.relativeLayoutSearch).setBackgroundColor(ContextCompat.getColor(Search.this, R.color.grey900));
            searchView.setBackgroundColor(ContextCompat.getColor(Search.this, R.color.grey100));
        } else {
            findViewById(R.id.relativeLayoutSearch).setBackgroundColor(ContextCompat.getColor(Search.this, R.color.grey100));
        }

    }

    @Override
    public final void onResume() {
        super.onResume();

        RecyclerView.LayoutManager checkLayout = resultsView.getLayoutManager();
        RecyclerView.Adapter checkAdapter = resultsView.getAdapter();

        // Both are set only after something has attached results. Detaching and re-attaching the
        // same adapter and layout manager makes the RecyclerView lay out its rows again, and
        // notifyDataSetChanged then rebinds them from the current data.
        if (checkLayout != null && checkAdapter != null) {
            resultsView.setAdapter(null);
            resultsView.setLayoutManager(null);
            resultsView.setAdapter(checkAdapter);
            resultsView.setLayoutManager(checkLayout);
            checkAdapter.notifyDataSetChanged();
        }

        String theme = null;
        if (prefs.contains("appTheme")) theme = prefs.getString("appTheme", null);

        if (theme != null && !theme.equals("light")) {
            findViewById(R.id.relativeLayoutSearch).setBackgroundColor(ContextCompat.getColor(Search.this, R.color.grey900));
            searchView.setBackgroundColor(ContextCompat.getColor(Search.this, R.color.grey100));
        } else {
            findViewById(R.id.relativeLayoutSearch).setBackgroundColor(ContextCompat.getColor(Search.this, R.color.grey100));
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();

                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bundle.getString with a default returns that default for a stored null, so a null query
        // is skipped on restore.
        outState.putString("searchQuery", searchQuery);
    }

}
