/*
 * Keeps Reader.autoPlay in step with a switch and saves each new value to Reader's preferences.
 */
package app.bible.ui;

import android.widget.CompoundButton;

import com.zenbedor.castellino.bible_kjv.Reader;

/** Reader's auto-play switch. */
public final class AutoPlayCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Reader reader;
   public AutoPlayCheckListener(Reader reader){this.reader=reader;}


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        reader.autoPlay = isChecked;
        // apply() updates the preferences in memory at once and writes to disk in the background,
        // so the UI thread does not wait.
        reader.preferences.edit().putBoolean("autoPlay", reader.autoPlay).apply();
    }
}
