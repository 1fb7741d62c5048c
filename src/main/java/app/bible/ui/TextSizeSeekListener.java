/*
 * Applies the text size seek bar to the reader as it moves and saves the raw progress in the
 * reader's preferences.
 */
package app.bible.ui;

import android.widget.SeekBar;

import com.zenbedor.castellino.bible_kjv.Reader;

public final class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Reader reader;

    public TextSizeSeekListener(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The size is progress plus 15, so progress 5 gives 20. The raw progress, not the size, is
        // stored under textSize.
        reader.setVersesTextSize(progress + 15);
        reader.preferences.edit().putInt("textSize", progress).apply();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
