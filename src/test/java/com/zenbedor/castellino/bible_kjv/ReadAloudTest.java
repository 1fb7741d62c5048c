/*
 * Tests Reader's read-aloud player against Robolectric's shadow text-to-speech engine. The engine
 * reports that it is ready only when a test calls its init listener. Utterance callbacks reach the
 * screen as main-looper tasks, so a test controls how far speech goes: idle runs everything, and
 * runUntil steps one task at a time. Each test starts at 3 John chapter 1 with the shadow engine
 * reset. The tests check the speak item, the panels, the verse highlight, the skip buttons, the
 * voice switch, auto-play, engine shutdown and volume.
 */
package com.zenbedor.castellino.bible_kjv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    /**
     * This is the first verse as spoken, without the "[1] " prefix the screen shows.
     */
    private static final String JOHN3_1 = "The elder unto the wellbeloved Gaius, whom I love in the truth.";
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Reader reader;

    @Before
    public void resetStatics() {
        Reader.bookNumber = 63; // 3 John: one chapter of 14 verses
        Reader.chapterNumber = 1;
        Reader.rotationCounter = 0;
        Reader.isActive = Reader.chapterSelected = false;
        Reader.themeName = "light";
        // Clears the state the shadow engine keeps across instances, added languages included.
        ShadowTextToSpeech.reset();
    }

    private void open() {
        // English must be registered before Reader builds its engine, or the speak item stays
        // hidden.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        reader = Robolectric.buildActivity(Reader.class).setup().get();
        init(TextToSpeech.SUCCESS);
    }

    private void init(int status) {
        // Calls the listener Reader gave its engine, as the engine does once it has started.
        // Idling then runs whatever the callback posted.
        tts().getOnInitListener().onInit(status);
        looper.idle();
    }

    private ShadowTextToSpeech tts() {
        return shadowOf(reader.textToSpeech);
    }

    private void click(int id) {
        reader.findViewById(id).performClick();
    }

    private void runUntil(BooleanSupplier done) {
        // Stops after 100 tasks, so a condition that never holds ends the loop and the caller's
        // assertion fails instead of hanging.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            looper.runOneTask();
    }

    private String spoken() {
        // The text is trimmed so whitespace around the utterance does not affect comparisons.
        return tts().getLastSpokenText().trim();
    }

    private String verse(int i) {
        return ((TextView) reader.versesLayout.getChildAt(i)).getText().toString();
    }

    private String unnumbered(int i) {
        // Drops the screen's numbering. For index 0 that removes "[1] ".
        return verse(i).replace("[" + (i + 1) + "] ", "");
    }

    private int colorOf(int i) {
        return ((TextView) reader.versesLayout.getChildAt(i)).getCurrentTextColor();
    }

    private int color(int res) {
        return ContextCompat.getColor(reader, res);
    }

    private int icon() {
        // Tells play from pause by the resource the button's drawable was created from.
        return shadowOf(reader.playButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void speakItemShowsOnlyAfterEnglishInit() {
        reader = Robolectric.buildActivity(Reader.class).setup().get();
        // Item 0 of the options menu is the speak item. It stays hidden until init succeeds with
        // English available.
        assertFalse(reader.optionsMenu.getItem(0).isVisible());
        init(TextToSpeech.SUCCESS); // English not available
        assertFalse(reader.optionsMenu.getItem(0).isVisible());
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        init(TextToSpeech.SUCCESS);
        assertTrue(reader.optionsMenu.getItem(0).isVisible());
        // A later failed init hides the item again and clears the flag behind it.
        init(TextToSpeech.ERROR);
        assertFalse(reader.speakItemVisible);
        assertFalse(reader.optionsMenu.getItem(0).isVisible());
    }

    @Test
    public void speakItemOpensMusicPanelAfterClosingTextPanel() {
        open();
        // The text panel fades in, and 300 ms lets the fade finish.
        shadowOf(reader).clickMenuItem(R.id.menuTextSizeReader);
        looper.idleFor(Duration.ofMillis(300));
        assertTrue(reader.textPanelOpen);
        // Choosing speak closes the text panel at once, before the music panel fades in.
        shadowOf(reader).clickMenuItem(R.id.menuSpeakReader);
        assertFalse(reader.textPanelOpen);
        looper.idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, reader.textPropertiesPanel.getVisibility());
        assertEquals(View.VISIBLE, reader.musicPlayerPanel.getVisibility());

        shadowOf(reader).clickMenuItem(R.id.menuSpeakReader);
        looper.idleFor(Duration.ofMillis(600)); // the item's delay, then the fade
        assertFalse(reader.musicPanelOpen);
        assertEquals(View.GONE, reader.musicPlayerPanel.getVisibility());
    }

    @Test
    public void playSpeaksVerseWithoutNumberAndPauseKeepsIt() {
        open();
        assertEquals("[1] " + JOHN3_1, verse(0));
        click(R.id.musicPlay);
        assertEquals(JOHN3_1, spoken());
        assertEquals(color(R.color.colorAccent), colorOf(0));
        // Progress counts the verses started, so it is 1 while verse 0 is spoken.
        assertEquals(1, reader.musicProgressBar.getProgress());
        runUntil(() -> icon() == R.drawable.pause); // onStart
        assertEquals(R.drawable.pause, icon());
        assertEquals(0, reader.verseIndex);
        // Finishing verse 0 moves on to verse 1, moves the highlight and raises progress to 2.
        runUntil(() -> reader.verseIndex == 1); // onDone: the next verse is spoken
        assertEquals(1, reader.verseIndex);
        assertEquals(unnumbered(1), spoken());
        assertEquals(color(R.color.grey700), colorOf(0));
        assertEquals(color(R.color.colorAccent), colorOf(1));
        assertEquals(2, reader.musicProgressBar.getProgress());

        // Tapping again pauses: the engine stops, the index stays at verse 1 so playing resumes
        // there, and the highlight is cleared.
        click(R.id.musicPlay);
        assertTrue(tts().isStopped());
        assertEquals(1, reader.verseIndex);
        assertEquals(R.drawable.play, icon());
        assertEquals(color(R.color.grey700), colorOf(1));
    }

    @Test
    public void chapterIsReadToTheEndThenStopsAtVerseZero() {
        open();
        ShadowTextToSpeech first = tts();
        click(R.id.musicPlay);
        // Idling runs every queued callback, so all 14 verses are spoken, ending with index 13.
        looper.idle();
        assertEquals(14, first.getSpokenTextList().size());
        assertEquals(unnumbered(13), first.getLastSpokenText().trim());
        // At the end the engine is shut down, the index returns to 0 and the play icon is back.
        assertTrue(first.isShutdown());
        assertEquals(0, reader.verseIndex);
        assertFalse(reader.isSpeaking);
        assertEquals(R.drawable.play, icon());
        assertEquals(color(R.color.grey700), colorOf(13));
    }

    @Test
    public void verseSkipMovesReadingAndResetsLeftVerse() {
        open();
        click(R.id.musicPlay);
        // Next moves speech and the highlight to verse 1.
        click(R.id.musicNext);
        assertEquals(1, reader.verseIndex);
        assertEquals(unnumbered(1), spoken());
        assertEquals(color(R.color.grey700), colorOf(0));
        assertEquals(color(R.color.colorAccent), colorOf(1));

        click(R.id.musicPrevious);
        // Pressing Previous at verse 0 keeps it at 0.
        click(R.id.musicPrevious); // stays at the first verse
        assertEquals(0, reader.verseIndex);
        assertEquals(JOHN3_1, spoken());
        assertEquals(color(R.color.grey700), colorOf(1));
        assertEquals(color(R.color.colorAccent), colorOf(0));
    }

    private void assertVoice(String feature, int pitchPercent, int accentLabel, int greyLabel) {
        assertTrue(tts().getCurrentVoice().getFeatures().contains(feature));
        // The pitch is read from the engine's private parameter bundle by reflection. The values
        // are percentages: 80 for male, 100 for female.
        Bundle params = ReflectionHelpers.getField(reader.textToSpeech, "mParams"); // engine params
        assertEquals(pitchPercent, params.getInt("pitch"));
        assertEquals(color(R.color.colorAccent), ((TextView) reader.findViewById(accentLabel)).getCurrentTextColor());
        assertEquals(color(R.color.grey700), ((TextView) reader.findViewById(greyLabel)).getCurrentTextColor());
    }

    @Test
    public void voiceSwitchStoresAndAppliesVoice() {
        open();
        // Male is the default, with pitch 80 and the male label in the accent colour.
        assertVoice("male", 80, R.id.textVoiceMale, R.id.textVoiceFemale);
        reader.voiceSwitch.performClick();
        assertFalse(reader.preferences.getBoolean("isMaleVoiceSelected", true));
        assertVoice("female", 100, R.id.textVoiceFemale, R.id.textVoiceMale);

        // A new screen reads the stored choice, so the switch starts checked and the female voice
        // applies without a tap.
        reader = Robolectric.buildActivity(Reader.class).setup().get();
        assertTrue(reader.voiceSwitch.isChecked());
        assertVoice("female", 100, R.id.textVoiceFemale, R.id.textVoiceMale);
        reader.voiceSwitch.performClick();
        assertTrue(reader.preferences.getBoolean("isMaleVoiceSelected", false));
        assertVoice("male", 80, R.id.textVoiceMale, R.id.textVoiceFemale);
    }

    @Test
    public void autoPlayReadsNextChapterAndStopsAtTheLast() {
        open();
        reader.autoPlaySwitch.performClick();
        click(R.id.musicPlay);
        // Steps until the end of 3 John moves reading on to the next book.
        runUntil(() -> Reader.bookNumber != 63);
        looper.idle();
        assertEquals(64, Reader.bookNumber); // Jude 1
        // Speech waits for the new engine to report that it is ready.
        assertTrue(tts().getSpokenTextList().isEmpty()); // the rebuilt engine is not ready yet
        tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Jude, the servant of Jesus Christ, and brother of James, to them that are sanctified by God the Father, and preserved in Jesus Christ, and called:", spoken());
        assertEquals(color(R.color.colorAccent), colorOf(0));

        // Index 78 is the last book. Ending an utterance there must neither move past it nor keep
        // speaking.
        Reader.bookNumber = 78; // last chapter of the last book; it has no verses to read
        reader.loadChapter();
        tts().getUtteranceProgressListener().onDone("audio");
        looper.idle();
        init(TextToSpeech.SUCCESS);
        assertEquals(78, Reader.bookNumber);
        assertEquals(1, Reader.chapterNumber);
        assertEquals(0, reader.verseIndex);
        assertFalse(reader.isSpeaking);
    }

    @Test
    public void closingTheReaderShutsItsEngineDown() {
        ActivityController<Reader> controller = Robolectric.buildActivity(Reader.class).setup();
        reader = controller.get();
        TextToSpeech engine = reader.textToSpeech;
        // Destroy is expected to shut down the engine the screen holds.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(engine).isShutdown());
        assertSame(engine, reader.textToSpeech); // no new engine is made on the way out
    }

    @Test
    public void volumeSeekBarSetsMusicVolume() {
        open();
        ((SeekBar) reader.findViewById(R.id.volumeSeekbar)).setProgress(7);
        assertEquals(7, reader.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
