/*
 * Shows a navigation drawer screen listing the Bible's books and chapters, with a search bar and a
 * rate-the-app prompt. setupMenuList reads the book names from BibleDatabase, and populateList
 * wraps them in a ChapterExpandableAdapter together with the last book and chapter stored in the
 * "Bible" preferences. onResume rebuilds this list on every return, reopens the last book when the
 * reader flagged a chapter selection, and then clears the search and saved-chapter flags.
 * expandedGroup tracks the open book, so that onBackPressed can close things one at a time before
 * finishing. Colours follow the stored "appTheme": any stored value other than "light" uses the
 * dark palette.
 */
package com.zenbedor.castellino.bible_kjv;

import android.animation.LayoutTransition;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.bible.ui.BibleDatabase;
import app.bible.ui.BookSearchQueryListener;
import app.bible.ui.ChapterExpandableAdapter;
import app.bible.ui.SearchCloseListener;
import app.bible.ui.SingleExpandListener;
import app.bible.ui.ToggleGroupClickListener;

import java.util.ArrayList;

public class Menu extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    public DrawerLayout drawerLayout;
    public static final int DEFAULT_INDEX = 0;
    public ExpandableListView listView;
    /**
     * Book names from the database; each setupMenuList call points this field at a newly returned
     * list.
     */
    public ArrayList<String> groups = new ArrayList<>();
    public final ArrayList<String> groupItems = new ArrayList<>();
    /**
     * Index of the book group currently open, or -1 when none is; onBackPressed collapses it and
     * populateList resets it.
     */
    public int expandedGroup = -1;
    public SearchView searchBar;
    /**
     * Bundle passed to onCreate, kept so setupMenuList can restore the scroll position; it is null
     * on a fresh start.
     */
    public Bundle savedState = null;
    public SharedPreferences prefs;
    public RelativeLayout rateLayout;
    /**
     * Last book and chapter read from preferences, or -1 when none was saved; onResume uses
     * bookNumber directly as the group index to reopen that book.
     */
    public int bookNumber;
    public int chapterNumber;


    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);

        prefs = getSharedPreferences("Bible", MODE_PRIVATE);
        rateLayout = findViewById(R.id.rateTheAppRelativeLayout); // rate the app layout

        RelativeLayout relativeLayout = findViewById(R.id.relativeLayoutMenu);
        LayoutTransition transition = relativeLayout.getLayoutTransition();
        // Animated changes to this layout's children run for 175 ms.
        transition.setDuration(175);

        savedState = savedInstanceState;

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.menuToolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);

        // Get the current app theme and set color
        String theme = getAppTheme();
        int itemColor;
        // A null theme (nothing stored) falls to the light branch. Text takes the opposite shade
        // of the background so the items stay readable.
        if (theme != null && !theme.equals("light")){
            navigationView.setBackgroundColor(ContextCompat.getColor(this, R.color.grey900));
            itemColor = ContextCompat.getColor(this, R.color.grey100);
        } else {
            navigationView.setBackgroundColor(ContextCompat.getColor(this, R.color.grey100));
            itemColor = ContextCompat.getColor(this, R.color.grey900);
        }

        navigationView.setItemTextColor(ColorStateList.valueOf(itemColor));
        navigationView.setNavigationItemSelectedListener(this);
        //using hamburger icon to pull out the menu
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);

        // register the toggle as a drawer listener
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // sync the toggle icon with the current drawer state
        actionBarDrawerToggle.syncState();

        // This assigns listView, which onResume, onBackPressed and onSaveInstanceState all use
        // afterwards.
        setupMenuList();
        searchBar = findViewById(R.id.menuSearchBar);
        searchBar.setOnQueryTextListener(new BookSearchQueryListener(this));
        // The close button is found through the framework id name "android:id/search_close_btn";
        // setting a click listener on it replaces SearchView's default clear action with
        // SearchCloseListener.
        final ImageView closeButton = searchBar.findViewById(searchBar.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));
        closeButton.setOnClickListener(new SearchCloseListener(this));
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item)
    {
        // What to do when options item is pressed

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        int id = item.getItemId();

        // menu search btn
        int visibility = searchBar.getVisibility();
        // The search item toggles the bar: a visible bar is hidden, and a hidden one is shown,
        // focused and given the soft keyboard.
        if (id == R.id.menuSearch)
        {
            if (visibility == View.VISIBLE)
            {
                searchBar.setVisibility(View.GONE);
            }
            else
            {
                searchBar.setVisibility(View.VISIBLE);
                searchBar.requestFocus();
                View view = getCurrentFocus();

                // showSoftInput needs a view, so a new unattached View is passed when nothing has
                // focus.
                if (view == null)
                    view = new View(this);

                if (inputMethodManager != null)
                    inputMethodManager.showSoftInput(view, 0);
            }
        }
        // Every item, including the search item, is also passed to the superclass so it gets the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    public final void populateList(ArrayList<String> groups)
    {
        // The adapter gets a copy of groups, so later changes to the field's list do not reach it.
        bookNumber = prefs.getInt("BookNumber", -1);
        chapterNumber = prefs.getInt("ChapterNumber", -1);
        ChapterExpandableAdapter listAdapter = new ChapterExpandableAdapter(this, new ArrayList<>(groups), bookNumber, chapterNumber, getAppTheme());
        listView.setAdapter(listAdapter);
        expandedGroup = -1; // a new adapter starts with every book closed
    }

    public final void setupMenuList()
    {
        // Set up the list view which holds book/ chapter
        listView = findViewById(R.id.menuListView);
        String theme = getAppTheme();
        int backgroundColor;
        if (theme != null && !theme.equals("light"))
        {
            backgroundColor = ContextCompat.getColor(this, R.color.grey900);
        }
        else
        {
            backgroundColor = ContextCompat.getColor(this, R.color.grey100);
        }

        listView.setBackgroundColor(backgroundColor);

        BibleDatabase database = BibleDatabase.getInstance(this);
        // The connection is open only for the name query. The clear below empties the previous
        // list before the field is replaced by the one getBookNames returns.
        database.open(); //connect to database
        groups.clear();
        groups = database.getBookNames();
        database.close();

        // set adapter and make sure not more than 1 group is expanded
        populateList(groups);
        listView.setOnGroupExpandListener(new SingleExpandListener(this));
        listView.setOnGroupClickListener(ToggleGroupClickListener.INSTANCE);
        // The scroll is restored only after a recreation. post defers setSelection until the list
        // has laid out with the new adapter.
        if (savedState != null)
        {
            listView.post(() -> listView.setSelection(savedState.getInt("scrollPosition")));
        }
    }


    public void RateTheAppPopUp(View view)
    {
        // RTA becomes 1 once the user chose to rate, and 0 otherwise. onResume shows the prompt
        // only while RTA is 0, so choosing Rate stops it for good.
        int rtaNumber = 0;
        int id = view.getId();

        if (id == R.id.rtaBtnRate)
        {
            rtaNumber = 1;
            // The store address is the app_url string followed by this package name.
            String storeUrl = getString(R.string.app_url) + getPackageName();
            openStoreLink(storeUrl);
            prefs.edit().putInt("RTA", rtaNumber).apply(); // update the value
        }
        else if (id == R.id.rtaBtnNotNow)
        {
            rtaNumber = 0;
            prefs.edit().putInt("RTA", rtaNumber).apply(); // update the value
        }

        // A click from any other view leaves RTA unchanged but still hides the prompt.
        rateLayout.setVisibility(View.GONE); // hide rate the app view
    }

    /**
     * Each Back press undoes one layer, in this order: the open drawer, then a visible rate prompt
     * (stored as "not now"), then the search bar, then the expanded book. The screen finishes only
     * when none of these applies.
     */
    @Override public final void onBackPressed()
    {
        // If the drawer layout is visible on screen and user click on back button then close the drawer
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START))
        {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else if (rateLayout.getVisibility() == View.VISIBLE)
        {
            rateLayout.setVisibility(View.GONE);
            int rtaNumber = 0;
            prefs.edit().putInt("RTA", rtaNumber).apply(); // update the value
        }
        else if (searchBar.getVisibility() == View.VISIBLE)
        {
            searchBar.setQuery("", false);
            searchBar.setVisibility(View.GONE);
        }
        else if (expandedGroup != -1)
        {
            listView.collapseGroup(expandedGroup);
            expandedGroup = -1;
        }
        else
        {
            this.finish();
        }
    }

    /**
     * Opens the screen of the selected navigation drawer item and closes the drawer.
     *
     * @param item the selected item
     * @return boolean
     */
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Items other than search and saved chapters open nothing but still close the drawer.
        // Returning true marks the item as selected.
        if (id == R.id.navSearch)
            startActivity(new Intent(this, Search.class));
        else if (id == R.id.navSavedChapters)
            startActivity(new Intent(this, SavedChapters.class));
        //close navigation drawer
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override public final boolean onCreateOptionsMenu(android.view.Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_menu, menu);
        return true;
    }

    @Override public final void onResume()
    {
        super.onResume();
        int rateAppValue = prefs.getInt("RTA", 0);

        int countVal = Reader.rotationCounter;
        int intervals = 5;

        // For example, with RTA 0 a count of 10 shows the prompt, while a count of 0 or 7 does
        // not. Once RTA is 1, no count shows it.
        if (countVal > 0 && countVal % intervals == 0 && rateAppValue == 0)
        {
            rateLayout.setVisibility(View.VISIBLE); // display the rate app layout if the counter is above 0 and divisible by 5
        }
        // The rebuild re-reads BookNumber and ChapterNumber, so a chapter picked in the reader
        // shows here. It also resets expandedGroup to -1 before the expand below.
        setupMenuList(); // reload the menu list

        // scroll to the selected book in the group, but only if you came in from selecting a chapter
        if (bookNumber != -1 && Reader.chapterSelected && !Search.active && !SavedChapters.loaded)
        {
            // The book is reopened only when the reader set chapterSelected and the return was not
            // from Search or SavedChapters. It is collapsed first so that expandGroup always
            // starts from a closed group.
            listView.collapseGroup(bookNumber);
            listView.expandGroup(bookNumber, true);
            // The flag is consumed so that a later resume without a new selection leaves the list
            // closed.
            Reader.chapterSelected = false;
        }
        Search.active = false; // If search query was loaded, reset
        SavedChapters.loaded = false; // If saved chapter was loaded, reset

        // Get the current app theme and set color
        NavigationView navigationView = findViewById(R.id.navigation_view);
        String theme = getAppTheme();
        int itemColor;
        if (theme != null && !theme.equals("light"))
        {
            navigationView.setBackgroundColor(ContextCompat.getColor(this, R.color.grey900));
            itemColor = ContextCompat.getColor(this, R.color.grey100);
        }
        else
        {
            navigationView.setBackgroundColor(ContextCompat.getColor(this, R.color.grey100));
            itemColor = ContextCompat.getColor(this, R.color.grey900);
        }
        navigationView.setItemTextColor(ColorStateList.valueOf(itemColor));
    }

    @Override public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved as the first visible row; setupMenuList restores it with setSelection after the
        // activity is recreated.
        outState.putInt("scrollPosition", listView.getFirstVisiblePosition());
    }

    public final String getAppTheme()
    {
        // Returns null when no theme was ever stored; every caller treats null as light.
        if (prefs.contains("appTheme"))
        {
            return prefs.getString("appTheme", null);
        }
        return null;
    }

    public final void openStoreLink(String storeUrl)
    {
        Uri uri = Uri.parse(storeUrl);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(uri);
        // The intent first targets the com.android.vending package. If no activity handles it, the
        // catch retries the same address with no package, so any handler can open it.
        goToMarket.setPackage("com.android.vending");
        // NO_HISTORY keeps the store screen off the back stack, and MULTIPLE_TASK with
        // NEW_DOCUMENT opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try
        {
            startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        }
    }
}
