/*
 * Robolectric tests for the verse search screen, which queries the bundled Bible database and
 * lists matches as cards. A query is submitted through the SearchView, and each card is flattened
 * into "Book chapter:verse text" so whole results can be compared as one string. The tests cover
 * opening Reader from a result, ordering and markup removal, the no-match toast, and keeping
 * results across recreation and resume. The static Reader position and Search.active are reset
 * before each test.
 */
package com.zenbedor.castellino.bible_kjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.bible.ui.BibleDatabase;
import app.bible.ui.SearchResultViewHolder;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void reset() {
        Reader.bookNumber = 0;
        Reader.chapterNumber = 1;
        // Cleared so a search screen from an earlier test in the same process does not leave this
        // static flag set.
        Search.active = false;
    }

    private static SearchResultViewHolder row(Search search, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        return (SearchResultViewHolder) search.resultsView.findViewHolderForAdapterPosition(i);
    }

    /**
     * Joins the four card fields, so John 11:35 reads "John 11:35 Jesus wept.".
     */
    private static String card(SearchResultViewHolder row) {
        return row.bookTitleView.getText() + " " + row.chapterNumberView.getText() + ":"
                + row.verseNumberView.getText() + " " + row.searchTextView.getText();
    }

    @Test
    public void submitListsMatchingVerseAndItsButtonOpensReader() {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        // Passing true submits the query instead of only filling the box.
        search.searchView.setQuery("Jesus wept", true);

        assertEquals(1, search.resultsView.getAdapter().getItemCount());
        SearchResultViewHolder john = row(search, 0);
        assertEquals("John 11:35 Jesus wept.", card(john));

        john.searchButton.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Reader.class.getName(), started.getComponent().getClassName());
        assertEquals(42, Reader.bookNumber);
        assertEquals(11, Reader.chapterNumber);
    }

    @Test
    public void listsEveryMatchInDatabaseOrderWithTagsStripped() {
        BibleDatabase db = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        // Puts markup into one verse. The next assert expects <pb/> and <t> to become word breaks
        // and the whole <f> element, with its text and the space before it, to be dropped, giving
        // "Thou art a priest after Melchizedek.".
        db.database.execSQL("UPDATE verses SET text = ? WHERE book_number = ? AND chapter = ? AND verse = ?",
                new Object[]{"Thou<pb/>art<t>a priest</t> after Melchizedek <f>[note]</f>.", 19, 110, 4});
        // The database is edited and closed before the activity is built, so the search reads the
        // edited row.
        db.close();
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        search.searchView.setQuery("Melchizedek", true);

        // The word matches two verses, and Genesis is expected before Psalms.
        assertEquals(2, search.resultsView.getAdapter().getItemCount());
        assertEquals("Genesis 14:18 And Melchizedek king of Salem brought forth bread and wine:"
                + " and he was the priest of the most high God.", card(row(search, 0)));
        assertEquals("Psalms 110:4 Thou art a priest after Melchizedek.", card(row(search, 1)));
    }

    @Test
    public void queryWithNoMatchShowsToast() {
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        search.searchView.setQuery("Zzyzx", true);
        assertEquals("No Match found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreationRunsTheQueryAgainAndResumeReattachesTheList() {
        ActivityController<Search> controller = Robolectric.buildActivity(Search.class).setup();
        controller.get().searchView.setQuery("Jesus wept", true);
        Search first = controller.get();

        Search again = controller.recreate().get();
        assertNotSame(first, again);
        // The new instance should bring back the submitted query and run it again, not start
        // blank.
        assertEquals("Jesus wept", again.searchQuery);
        assertEquals("John 11:35 Jesus wept.", card(row(again, 0)));

        RecyclerView.Adapter adapter = again.resultsView.getAdapter();
        RecyclerView.LayoutManager layout = again.resultsView.getLayoutManager();
        controller.pause().resume();
        // Resuming should reattach the same adapter and layout manager objects rather than rebuild
        // them.
        assertSame(adapter, again.resultsView.getAdapter());
        assertSame(layout, again.resultsView.getLayoutManager());
        assertEquals("John 11:35 Jesus wept.", card(row(again, 0)));
    }
}
