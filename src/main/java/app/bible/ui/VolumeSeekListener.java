/*
 * Sets the device's music stream volume from the volume seek bar, through the reader's
 * AudioManager.
 */
package app.bible.ui;

import android.media.AudioManager;
import android.widget.SeekBar;

import com.zenbedor.castellino.bible_kjv.Reader;

public final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final Reader reader;

    public VolumeSeekListener(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress value is used as the volume index unchanged, so progress 7 sets index 7.
        // Flags 0 means no system volume panel or sound is shown.
        reader.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
