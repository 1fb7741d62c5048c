/*
 * Robolectric tests for the saved-chapters screen, which lists bookmarks from a JSON file in app
 * storage. Each test writes that file, builds the activity, then checks the rows, the empty-list
 * text, the theme colours and the Reader launch. The static Reader position and the
 * SavedChapters.loaded flag are reset before each test. Row lookups idle the main looper first so
 * the list has laid out its children.
 */
package com.zenbedor.castellino.bible_kjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.bible.ui.SavedChapterViewHolder;

@RunWith(RobolectricTestRunner.class)
public class SavedChaptersTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // Static fields outlive a test, so the position is set to known values that differ from
        // what the click tests expect (42 and 3), so those asserts prove the click changed them.
        Reader.bookNumber = 0;
        Reader.chapterNumber = 1;
        // Cleared so a load done by an earlier test in the same process does not carry into this
        // one.
        SavedChapters.loaded = false;
    }

    /**
     * Wraps the given comma-joined entries in the {"data":[...]} object the screen reads. An empty
     * argument yields {"data":[]}, an empty list.
     */
    private void writeBookmarks(String entries) throws Exception {
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), "bookmarks.txt"))) {
            writer.write("{\"data\":[" + entries + "]}");
        }
    }

    private SavedChapterViewHolder row(SavedChapters screen, int i) {
        // Until the looper runs, the RecyclerView has not bound its rows and the lookup returns
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return (SavedChapterViewHolder) screen.chaptersView.findViewHolderForAdapterPosition(i);
    }

    @Test
    public void listsSavedChaptersInFileOrderInDarkColoursAndOpensReader() throws Exception {
        // commit() writes at once, so the dark theme is stored before the activity reads it during
        // setup.
        app.getSharedPreferences("Bible", 0).edit().putString("appTheme", "dark").commit();
        writeBookmarks("{\"bookName\":\"John\",\"bookNumber\":42,\"chapterNumber\":3},"
                + "{\"bookName\":\"Genesis\",\"bookNumber\":0,\"chapterNumber\":0}");
        SavedChapters screen = Robolectric.buildActivity(SavedChapters.class).setup().get();

        assertEquals(2, screen.chaptersView.getAdapter().getItemCount());
        SavedChapterViewHolder john = row(screen, 0), genesis = row(screen, 1);
        assertEquals("John", john.bookName.getText().toString());
        // A nonzero chapter is shown as " - Chapter: n", so chapter 3 becomes " - Chapter: 3".
        assertEquals(" - Chapter: 3", john.chapterNumber.getText().toString());
        assertEquals("Genesis", genesis.bookName.getText().toString());
        // Chapter 0 is shown as " - Introduction" rather than " - Chapter: 0".
        assertEquals(" - Introduction", genesis.chapterNumber.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.textNoChaptersSaved).getVisibility());

        int grey900 = ContextCompat.getColor(app, R.color.grey900), grey100 = ContextCompat.getColor(app, R.color.grey100);
        assertEquals(grey900, ((ColorDrawable) screen.findViewById(R.id.relativeLayoutSavedChapters).getBackground()).getColor());
        assertEquals(grey100, ((TextView) screen.findViewById(R.id.textNoChaptersSaved)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app, R.color.grey800), john.card.getCardBackgroundColor().getDefaultColor());
        assertEquals(grey100, john.bookName.getCurrentTextColor());
        assertEquals(grey100, john.chapterNumber.getCurrentTextColor());

        // Tapping the John row should launch Reader and copy its book 42 and chapter 3 into
        // Reader's static fields.
        john.button.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Reader.class.getName(), started.getComponent().getClassName());
        assertEquals(42, Reader.bookNumber);
        assertEquals(3, Reader.chapterNumber);
    }

    @Test
    public void everyResumeRereadsTheFileAndShowsTheNoneTextWhenEmpty() throws Exception {
        // No file yet: the screen creates an empty one.
        ActivityController<SavedChapters> controller = Robolectric.buildActivity(SavedChapters.class).setup();
        SavedChapters screen = controller.get();
        View none = screen.findViewById(R.id.textNoChaptersSaved);
        assertEquals(View.VISIBLE, none.getVisibility());
        // With no entries the screen leaves the list without an adapter, not with an empty one.
        assertNull(screen.chaptersView.getAdapter());

        writeBookmarks("{\"bookName\":\"Psalms\",\"bookNumber\":18,\"chapterNumber\":23}");
        // Resumed twice: the list is rebuilt, not appended to.
        controller.pause().resume().pause().resume();
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(1, screen.chaptersView.getAdapter().getItemCount());
        assertEquals("Psalms", row(screen, 0).bookName.getText().toString());

        // The rewrite yields an empty data array, so the next resume should restore the empty-list
        // state.
        writeBookmarks("");
        controller.pause().resume();
        assertEquals(View.VISIBLE, none.getVisibility());
        assertNull(screen.chaptersView.getAdapter());
    }
}
