/*
 * Tests the chapter screen, Reader, against the bundled database. It covers verse text and its
 * markup, the title and stored position, previous and next across books, the text panel's size,
 * font and theme, bookmarks kept in a JSON file, back handling, scroll restore, daily points and
 * the rotation counter. The current book and chapter live in Reader's static fields. start sets
 * them before building a screen, and reset returns them and the counters to defaults before each
 * test. Settings go to the "Bible" preferences, where the next screen picks them up.
 */
package com.zenbedor.castellino.bible_kjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import app.bible.ui.BibleDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * These are the preferences the screens read and write.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Bible", 0);

    @Before
    public void reset() {
        Reader.bookNumber = 0;
        Reader.chapterNumber = 1;
        Reader.rotationCounter = 0;
        Reader.isActive = Reader.chapterSelected = false;
        Reader.themeName = "light";
    }

    /**
     * Sets the statics the screen reads at start, builds it, then runs the work it posted.
     */
    Reader start(int book, int chapter) {
        Reader.bookNumber = book;
        Reader.chapterNumber = chapter;
        Reader reader = Robolectric.buildActivity(Reader.class).setup().get();
        idle(0);
        return reader;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String verse(Reader reader, int i) {
        return ((TextView) reader.versesLayout.getChildAt(i)).getText().toString();
    }

    @Test
    public void loadsChapterVersesTitleAndPosition() {
        Reader reader = start(18, 23);
        // Reads the expected verses straight from the copied database. Book index 18 is
        // book_number 19 there, following BibleDatabase.bookNumbers.
        Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase("bible.db", 0, null)
                .rawQuery("SELECT text FROM verses WHERE book_number=19 AND chapter=23 ORDER BY verse", null);
        assertEquals(c.getCount(), reader.versesLayout.getChildCount());
        for (int i = 0; c.moveToNext(); i++)
            assertEquals("[" + (i + 1) + "] " + c.getString(0), verse(reader, i));
        c.close();
        // The title is a short book name followed by the chapter number.
        assertEquals("Ps 23", reader.titleView.getText().toString());
        // Opening a chapter stores it as the last read position.
        assertEquals(18, prefs.getInt("BookNumber", -1));
        assertEquals(23, prefs.getInt("ChapterNumber", -1));
    }

    @Test
    public void chapterTagsBecomeBreaksAndFootnotesAreDropped() {
        BibleDatabase db = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        String sql = "UPDATE verses SET text=? WHERE book_number=8 AND chapter=1 AND verse=?";
        // Rewrites verses 1 and 2 of book_number 8, which is index 7, in the copied database
        // before the screen reads them.
        db.database.execSQL(sql, new Object[]{"<pb/>One<t>two</t> three, see<f>note</f>.", 1});
        db.database.execSQL(sql, new Object[]{"<pb/>Four<pb/>five<t>six</t>", 2});
        db.close();
        Reader reader = start(7, 1);
        // The break tag at the start of verse 1 adds nothing, and the footnote's text is dropped.
        assertEquals("[1] Onetwo three, se.", verse(reader, 0));
        // In verse 2 the first break comes before the number and the second splits "Four" from
        // "five".
        assertEquals("\n[2] Four\nfive\nsix", verse(reader, 1));
    }

    @Test
    public void previousAndNextCrossBooksAndHideAtTheEnds() {
        // Genesis has 50 chapters, so Next from chapter 50 goes to Exodus 1, and Previous comes
        // back.
        Reader reader = start(0, 50);
        reader.nextButton.performClick();
        assertEquals(1, Reader.bookNumber);
        assertEquals(1, Reader.chapterNumber);
        assertEquals("Exod 1", reader.titleView.getText().toString());
        reader.previousButton.performClick();
        assertEquals(0, Reader.bookNumber);
        assertEquals(50, Reader.chapterNumber);
        assertEquals("Gen 50", reader.titleView.getText().toString());

        reader = start(0, 2);
        reader.previousButton.performClick();
        // Previous hides once Genesis 1 is reached.
        assertEquals(View.INVISIBLE, reader.previousButton.getVisibility());
        assertEquals(View.VISIBLE, reader.nextButton.getVisibility());
        reader = start(77, 1);
        reader.nextButton.performClick();
        assertEquals(78, Reader.bookNumber);
        // Index 77 has only one chapter, so Next reaches index 78, the last book, and Next hides
        // there.
        assertEquals(View.INVISIBLE, reader.nextButton.getVisibility());
        assertEquals(View.VISIBLE, reader.previousButton.getVisibility());
    }

    @Test
    public void textPanelSetsSizeFontAndThemeAndNewReaderAppliesThem() {
        Reader reader = start(0, 1);
        shadowOf(reader).clickMenuItem(R.id.menuTextSizeReader);
        idle(300);
        assertEquals(View.VISIBLE, reader.textPropertiesPanel.getVisibility());

        // Progress 5 is expected to give a text size of 20. It is checked on a verse further down
        // the chapter, so every verse is restyled.
        reader.textSizeSeekBar.setProgress(5);
        assertEquals(20, ((TextView) reader.versesLayout.getChildAt(30)).getTextSize(), 0f);
        assertEquals(5, prefs.getInt("textSize", -1));

        // Three-entry rows hold a built-in typeface and the number stored as textFont. Two-entry
        // rows hold a font resource whose id is itself stored.
        Object[][] fonts = {{R.id.textSerif, Typeface.SERIF, 1}, {R.id.textSansSerif, Typeface.SANS_SERIF, 2},
                {R.id.textRaleway, R.font.raleway}, {R.id.textCrimson, R.font.crimson_text},
                {R.id.textBaskerville, R.font.libre_baskerville}, {R.id.textAndada, R.font.andada}};
        for (Object[] f : fonts) {
            reader.findViewById((int) f[0]).performClick();
            Typeface expected = f.length == 3 ? (Typeface) f[1] : ResourcesCompat.getFont(reader, (int) f[1]);
            assertSame(expected, ((TextView) reader.versesLayout.getChildAt(30)).getTypeface());
            assertEquals(f.length == 3 ? f[2] : f[1], prefs.getInt("textFont", 0));
        }

        // Dark gives grey100 text on grey900 and stores "dark". Light gives grey700 on grey50 and
        // stores "light".
        reader.findViewById(R.id.darkButton).performClick();
        assertEquals(color(reader, R.color.grey100), verseColor(reader));
        assertEquals(color(reader, R.color.grey900), ((ColorDrawable) reader.versesLayout.getBackground()).getColor());
        assertEquals("dark", prefs.getString("appTheme", null));
        reader.findViewById(R.id.lightButton).performClick();
        assertEquals(color(reader, R.color.grey700), verseColor(reader));
        assertEquals(color(reader, R.color.grey50), ((ColorDrawable) reader.versesLayout.getBackground()).getColor());
        assertEquals("light", prefs.getString("appTheme", null));
        // Dark is left on, so the next screen must pick it up.
        reader.findViewById(R.id.darkButton).performClick();

        // The new screen must apply the stored size of 20, Andada (the last font tapped) and the
        // dark colours.
        reader = start(0, 2);
        TextView v = (TextView) reader.versesLayout.getChildAt(0);
        assertEquals(20, v.getTextSize(), 0f);
        assertSame(ResourcesCompat.getFont(reader, R.font.andada), v.getTypeface());
        assertEquals(color(reader, R.color.grey100), verseColor(reader));
    }

    static int color(Reader reader, int id) {
        return ContextCompat.getColor(reader, id);
    }

    static int verseColor(Reader reader) {
        return ((TextView) reader.versesLayout.getChildAt(0)).getCurrentTextColor();
    }

    @Test
    public void bookmarkItemSavesAndRemovesTheChapter() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bookmarks.txt");
        // Seeds the bookmarks file with one Genesis 1 entry in the layout the screen reads.
        Files.writeString(file.toPath(), "{\"data\":[{\"bookName\":\"Genesis\",\"bookNumber\":0,\"chapterNumber\":1}]}");
        Reader reader = start(1, 3);
        // A white icon means the chapter is not saved.
        assertEquals(R.drawable.bookmark_white, iconRes(reader));
        shadowOf(reader).clickMenuItem(R.id.menuBookmarkReader);
        assertEquals("Chapter Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bookmark_red, iconRes(reader));
        JSONArray data = new JSONObject(Files.readString(file.toPath())).getJSONArray("data");
        // Saving appends the chapter after the existing entry, with the full book name.
        assertEquals(2, data.length());
        JSONObject saved = data.getJSONObject(1);
        assertEquals("Exodus", saved.getString("bookName"));
        assertEquals(1, saved.getInt("bookNumber"));
        assertEquals(3, saved.getInt("chapterNumber"));

        reader = start(1, 3);
        // The red icon returns on a new screen. Tapping again removes only this entry.
        assertEquals(R.drawable.bookmark_red, iconRes(reader));
        shadowOf(reader).clickMenuItem(R.id.menuBookmarkReader);
        assertEquals(R.drawable.bookmark_white, iconRes(reader));
        data = new JSONObject(Files.readString(file.toPath())).getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals("Genesis", data.getJSONObject(0).getString("bookName"));
    }

    static int iconRes(Reader reader) {
        return shadowOf(reader.optionsMenu.findItem(R.id.menuBookmarkReader).getIcon()).getCreatedFromResId();
    }

    @Test
    public void backClosesOpenPanelBeforeFinishing() {
        Reader reader = start(0, 1);
        shadowOf(reader).clickMenuItem(R.id.menuTextSizeReader);
        idle(300);
        // Back closes the open panel first, and 300 ms lets its fade finish.
        reader.onBackPressed();
        idle(300);
        assertEquals(View.GONE, reader.textPropertiesPanel.getVisibility());
        assertFalse(reader.isFinishing());
        shadowOf(reader).clickMenuItem(R.id.menuSpeakReader);
        idle(300);
        assertEquals(View.VISIBLE, reader.musicPlayerPanel.getVisibility());
        reader.onBackPressed();
        idle(300);
        assertEquals(View.GONE, reader.musicPlayerPanel.getVisibility());
        assertFalse(reader.isFinishing());
        // With no panel open, back finishes the screen.
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void scrollPositionSurvivesRecreation() {
        ActivityController<Reader> controller = Robolectric.buildActivity(Reader.class).setup();
        idle(0);
        // Scrolls to 400 pixels, which must survive recreation.
        controller.get().scrollView.scrollTo(0, 400);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // without the views' own saved state, only Reader's restore can bring the position back
        state.remove("android:viewHierarchyState");
        Reader reader = Robolectric.buildActivity(Reader.class).setup(state).get();
        idle(0);
        assertEquals(400, reader.scrollView.getScrollY());
    }

    @Test
    public void firstVisitOnANewDateAddsOnePoint() {
        start(0, 1);
        assertEquals(1, prefs.getLong("User_Points", 0));
        start(0, 1);
        assertEquals(1, prefs.getLong("User_Points", 0));
        // An old date makes the next visit count as a new day.
        prefs.edit().putString("Last_Visited_Date", "01-January-2000").commit();
        start(0, 1);
        assertEquals(2, prefs.getLong("User_Points", 0));
        // The stored date is day, full month name and year, for example "01-January-2000".
        assertEquals(new SimpleDateFormat("dd-MMMM-yyyy", Locale.getDefault()).format(new Date()),
                prefs.getString("Last_Visited_Date", null));
    }

    @Test
    public void rotationCounterCountsToSeventyOneThenWraps() {
        start(0, 1);
        assertEquals(1, Reader.rotationCounter);
        // Each new screen adds one: 70 becomes 71, and the next screen wraps the counter to 1.
        Reader.rotationCounter = 70;
        start(0, 1);
        assertEquals(71, Reader.rotationCounter);
        start(0, 1);
        assertEquals(1, Reader.rotationCounter);
    }
}
