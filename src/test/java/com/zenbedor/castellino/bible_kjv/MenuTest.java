/*
 * Drives the book list screen, Menu, through Robolectric. The tests cover the expandable list of
 * 79 books with chapter numbers four to a row, chapter taps that open Reader, the toolbar search
 * filter, the navigation drawer, the order in which back closes things, and the rate prompt.
 * Reader, Search and SavedChapters keep state in static fields, so resetStatics puts those back
 * before each test. Nothing is laid out on screen, so the helpers read rows straight from the
 * adapter and move time forward by draining the main looper.
 */
package com.zenbedor.castellino.bible_kjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * This is the preferences file the screens use. Tests seed it before launching to set the
     * stored position, theme and rate flag.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Bible", 0);
    /**
     * These are the view ids of the four chapter cells in one child row. A column index from 0 to
     * 3 picks one.
     */
    private static final int[] CHAPTERS = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4};

    @Before
    public void resetStatics() {
        // Without this reset, one test's position and counter changes would leak into the next.
        Reader.bookNumber = 0;
        Reader.chapterNumber = 1;
        Reader.rotationCounter = 0;
        Reader.isActive = false;
        Reader.chapterSelected = false;
        Search.active = false;
        SavedChapters.loaded = false;
    }

    private static Menu launch() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // One second of looper time lets work posted during setup finish.
        idle();
        return menu;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // Nothing is drawn here, so the drawer's slide (stepped from computeScroll) is driven by hand.
    private static void slide(Menu menu) {
        // Forty steps of 20 ms give the drawer 800 ms of simulated time to finish opening or
        // closing.
        for (int i = 0; i < 40; i++) {
            menu.drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void tapBook(Menu menu, int book) {
        ExpandableListView list = menu.listView;
        // performItemClick needs a flat row position. getFlatListPosition maps the group to it and
        // counts the rows of any open book above. The view is null because only the list's
        // group-click handling is exercised.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(book)), book);
    }

    private static View row(Menu menu, int book, int row) {
        // Binds a child row straight from the adapter with no view to reuse. It is not a laid-out
        // row.
        return menu.listView.getExpandableListAdapter().getChildView(book, row, false, null, menu.listView);
    }

    private static TextView chapter(View row, int column) {
        // For example, column 2 gives the third chapter cell of the row.
        return row.findViewById(CHAPTERS[column]);
    }

    private static int color(Menu menu, int id) {
        // Resolves a colour resource to the int that getCurrentTextColor returns.
        return ContextCompat.getColor(menu, id);
    }

    @Test
    public void listsBooksFourChaptersToARowOneOpenAndStoredChapterInAccent() {
        // Stores book index 7, chapter 3 as the last read position. The test later expects that
        // book's title and that chapter's cell in the accent colour.
        prefs.edit().putInt("BookNumber", 7).putInt("ChapterNumber", 3).commit();
        Menu menu = launch();
        ExpandableListAdapter books = menu.listView.getExpandableListAdapter();
        // There are 79 groups, as many as the book numbers in BibleDatabase.bookNumbers.
        assertEquals(79, books.getGroupCount());
        assertEquals("Genesis", books.getGroup(0));
        assertEquals("Prayer of Manasses", books.getGroup(78));

        tapBook(menu, 0);
        // Genesis has 50 chapters. At four per row that makes ceil(50 / 4) = 13 rows, and the last
        // row holds 49 and 50 with cells 2 and 3 hidden.
        assertEquals(13, books.getChildrenCount(0));
        View last = row(menu, 0, 12);
        assertEquals("49", chapter(last, 0).getText().toString());
        assertEquals("50", chapter(last, 1).getText().toString());
        assertEquals(View.VISIBLE, chapter(last, 1).getVisibility());
        assertEquals(View.INVISIBLE, chapter(last, 2).getVisibility());
        assertEquals(View.INVISIBLE, chapter(last, 3).getVisibility());

        // Opening book 7 is expected to close book 0, so only one book is open at a time, and
        // expandedGroup tracks which one.
        tapBook(menu, 7);
        assertFalse(menu.listView.isGroupExpanded(0));
        assertEquals(7, menu.expandedGroup);
        // Ruth's four chapters fill exactly one row, so every cell is visible.
        assertEquals(1, books.getChildrenCount(7));
        View ruth = row(menu, 7, 0);
        for (int column = 0; column < 4; column++) {
            assertEquals(View.VISIBLE, chapter(ruth, column).getVisibility());
            // Only the cell for stored chapter 3, at column 2, takes the accent colour. The others
            // use grey700.
            assertEquals(color(menu, column == 2 ? R.color.colorAccent : R.color.grey700), chapter(ruth, column).getCurrentTextColor());
        }
        TextView ruthTitle = (TextView) books.getGroupView(7, true, null, menu.listView);
        assertEquals(color(menu, R.color.colorAccent), ruthTitle.getCurrentTextColor());
        // Tapping an open book closes it.
        tapBook(menu, 7);
        assertFalse(menu.listView.isGroupExpanded(7));
    }

    @Test
    public void chapterButtonOpensReaderAtThatChapter() {
        Menu menu = launch();
        menu.listView.expandGroup(1);
        // In book 1, row 2 holds chapters 9 to 12, so column 1 is chapter 10. The Reader statics
        // must hold that chapter once it is tapped.
        chapter(row(menu, 1, 2), 1).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(Reader.class.getName(), started.getComponent().getClassName());
        assertEquals(1, Reader.bookNumber);
        assertEquals(10, Reader.chapterNumber);
    }

    @Test
    public void searchItemTogglesFilterAndCloseClearsQuery() {
        Menu menu = launch();
        Toolbar toolbar = menu.findViewById(R.id.menuToolbar);
        // Toggles the search bar through the toolbar item, as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.menuSearch, 0);
        assertEquals(View.VISIBLE, menu.searchBar.getVisibility());

        menu.searchBar.setQuery("john", false);
        ExpandableListAdapter books = menu.listView.getExpandableListAdapter();
        // "john" matches four books, John first and 3 John last, so matching does not depend on
        // letter case.
        assertEquals(4, books.getGroupCount());
        assertEquals("John", books.getGroup(0));
        assertEquals("3 John", books.getGroup(3));

        menu.searchBar.setQuery("xyz", false);
        // A query with no match shows a toast and keeps the previous four results instead of
        // emptying the list.
        assertEquals("No Match found", ShadowToast.getTextOfLatestToast());
        assertEquals(4, menu.listView.getExpandableListAdapter().getGroupCount());

        // The clear button belongs to the framework's search view, so it is found by its android
        // resource name.
        int close = menu.getResources().getIdentifier("android:id/search_close_btn", null, null);
        menu.searchBar.findViewById(close).performClick();
        assertEquals("", menu.searchBar.getQuery().toString());
        // Clearing the query brings back all 79 books.
        assertEquals(79, menu.listView.getExpandableListAdapter().getGroupCount());

        toolbar.getMenu().performIdentifierAction(R.id.menuSearch, 0);
        assertEquals(View.GONE, menu.searchBar.getVisibility());
    }

    private static View hamburger(Menu menu) {
        Toolbar toolbar = menu.findViewById(R.id.menuToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation icon has no id, so it is found by the drawer_open content
            // description.
            if (child instanceof ImageButton && menu.getString(R.string.drawer_open).equals(child.getContentDescription()))
                return child;
        }
        // Fails the calling test if the toolbar has no such button.
        throw new AssertionError("no hamburger");
    }

    @Test
    public void hamburgerOpensDrawerWhoseItemsStartSearchAndSavedChapters() {
        Menu menu = launch();
        hamburger(menu).performClick();
        slide(menu);
        assertTrue(menu.drawerLayout.isDrawerOpen(GravityCompat.START));

        NavigationView drawer = menu.findViewById(R.id.navigation_view);
        // Choosing Search in the drawer is expected to start Search and also close the drawer.
        drawer.getMenu().performIdentifierAction(R.id.navSearch, 0);
        slide(menu);
        assertEquals(Search.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.drawerLayout.isDrawerOpen(GravityCompat.START));

        // Saved Chapters is expected to start its own screen.
        drawer.getMenu().performIdentifierAction(R.id.navSavedChapters, 0);
        assertEquals(SavedChapters.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesDrawerThenPromptThenSearchThenBookThenFinishes() {
        ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
        Menu menu = controller.get();
        // Back with a book open closes that book and leaves the screen running.
        tapBook(menu, 3);
        menu.onBackPressed();
        assertFalse(menu.listView.isGroupExpanded(3));
        assertFalse(menu.isFinishing());

        // A counter of 5 shows the rate prompt when the screen resumes, which pause and resume
        // bring about here.
        Reader.rotationCounter = 5;
        controller.pause().resume();
        ((Toolbar) menu.findViewById(R.id.menuToolbar)).getMenu().performIdentifierAction(R.id.menuSearch, 0);
        // "n" matches many books, so group 0 exists in the filtered list and can be opened.
        menu.searchBar.setQuery("n", false);
        tapBook(menu, 0);
        menu.drawerLayout.openDrawer(GravityCompat.START);
        slide(menu);

        // Back first closes the drawer. The rate prompt stays up until the next press.
        menu.onBackPressed();
        slide(menu);
        assertFalse(menu.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, menu.rateLayout.getVisibility());

        // The second back hides the prompt and stores RTA 0, the same value Not now stores. The
        // search bar is left open.
        menu.onBackPressed();
        assertEquals(View.GONE, menu.rateLayout.getVisibility());
        assertEquals(0, prefs.getInt("RTA", -1));
        assertEquals(View.VISIBLE, menu.searchBar.getVisibility());

        // The third back hides and empties the search bar and restores all 79 books.
        menu.onBackPressed();
        assertEquals(View.GONE, menu.searchBar.getVisibility());
        assertEquals("", menu.searchBar.getQuery().toString());
        assertEquals(79, menu.listView.getExpandableListAdapter().getGroupCount());
        assertFalse(menu.isFinishing());

        // Emptying the query rebuilt the list, which closed the book: nothing is left to close.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ratePromptAtMultiplesOfFiveRateOpensStoreNotNowDismisses() {
        // 10 is a multiple of 5, so the prompt shows at launch.
        Reader.rotationCounter = 10;
        Menu menu = launch();
        assertEquals(View.VISIBLE, menu.rateLayout.getVisibility());
        menu.findViewById(R.id.rtaBtnRate).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address is the app_url string followed by this package's name, and the intent
        // is aimed at the store app's package.
        assertEquals(Uri.parse(menu.getString(R.string.app_url) + menu.getPackageName()), store.getData());
        assertEquals("com.android.vending", store.getPackage());
        // RTA 1 marks the app as rated.
        assertEquals(1, prefs.getInt("RTA", -1));
        assertEquals(View.GONE, menu.rateLayout.getVisibility());
        // Rated: never again.
        assertEquals(View.GONE, launch().rateLayout.getVisibility());

        // With RTA 0, only the counter decides whether the prompt shows.
        prefs.edit().putInt("RTA", 0).commit();
        Reader.rotationCounter = 7;
        // 7 is not a multiple of 5.
        assertEquals(View.GONE, launch().rateLayout.getVisibility());
        Reader.rotationCounter = 0;
        // A counter of 0 is expected not to show the prompt either.
        assertEquals(View.GONE, launch().rateLayout.getVisibility());

        Reader.rotationCounter = 5;
        menu = launch();
        // RTA is removed before the tap, so a stored 0 can only come from Not now.
        prefs.edit().remove("RTA").commit();
        menu.findViewById(R.id.rtaBtnNotNow).performClick();
        assertEquals(0, prefs.getInt("RTA", -1));
        assertEquals(View.GONE, menu.rateLayout.getVisibility());
    }

    @Test
    public void returningFromChapterReexpandsBookAndRecreationKeepsScroll() {
        ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
        Menu menu = controller.get();
        // In book 20, row 1 holds chapters 5 to 8, so column 2 is chapter 7.
        menu.listView.expandGroup(20);
        chapter(row(menu, 20, 1), 2).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        controller.pause().stop();
        // Reader is run through setup, pause and stop with the started intent before Menu
        // restarts.
        Robolectric.buildActivity(Reader.class, started).setup().pause().stop();

        controller.restart().resume();
        idle();
        // On return, the book of the chapter just opened is expected to be open again.
        assertTrue(menu.listView.isGroupExpanded(20));
        assertEquals(20, menu.expandedGroup);

        // Flat row 30 must come back as the first visible row after recreation.
        menu.listView.setSelection(30);
        idle();
        controller.recreate();
        idle();
        assertEquals(30, controller.get().listView.getFirstVisiblePosition());
    }

    @Test
    public void darkThemeColoursListAndDrawer() {
        // The theme is stored before launch, because the screen reads it while starting.
        prefs.edit().putString("appTheme", "dark").commit();
        Menu menu = launch();
        int dark = color(menu, R.color.grey900);
        assertEquals(dark, ((ColorDrawable) menu.listView.getBackground()).getColor());
        NavigationView drawer = menu.findViewById(R.id.navigation_view);
        assertEquals(dark, ((ColorDrawable) drawer.getBackground()).getColor());
        int light = color(menu, R.color.grey100);
        // Drawer items, book titles and chapter cells all use grey100 on the grey900 background.
        assertEquals(light, drawer.getItemTextColor().getDefaultColor());
        TextView title = (TextView) menu.listView.getExpandableListAdapter().getGroupView(0, false, null, menu.listView);
        assertEquals(light, title.getCurrentTextColor());
        assertEquals(light, chapter(row(menu, 0, 0), 0).getCurrentTextColor());
    }
}
