/*
 * Runnable that applies a speech playback state change to the Reader UI, reaching the reader
 * through the listener.
 */
package app.bible.ui;

import android.view.View;

import com.zenbedor.castellino.bible_kjv.R;
import com.zenbedor.castellino.bible_kjv.Reader.SpeechListener;

public final class PlaybackStateTask implements Runnable {
    public final int mode;
    public final SpeechListener listener;

    public PlaybackStateTask(SpeechListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Mode 0 hides the loading bar and shows the pause icon. Every other value, not just 1,
        // calls the reader's onSpeechDone.
        switch (mode) {
            case 0:
                listener.reader.playLoadingBar.setVisibility(View.INVISIBLE);
                listener.reader.playButton.setImageResource(R.drawable.pause);
                break;
            default:
                listener.reader.onSpeechDone();
                break;
        }
    }
}
