/*
 * Runnable that hides the reader's loading bar and returns one neighbouring verse view to the
 * theme's normal text colour after a skip. It reads the Reader's verse layout and the static theme
 * name. Because it changes views, it has to run on the UI thread.
 */
package app.bible.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbedor.castellino.bible_kjv.R;
import com.zenbedor.castellino.bible_kjv.Reader;

// Resets the colour of the verse that was highlighted before the next/previous button was used.
public final class PlaybackHighlighter implements Runnable {

    public final Reader reader;
    public final int position;
    public final int buttonId;

    public PlaybackHighlighter(Reader reader, int position, int buttonId) {
        this.reader = reader;
        this.position = position;
        this.buttonId = buttonId;
    }

    @Override
    public void run() {
        reader.playLoadingBar.setVisibility(View.INVISIBLE);

        // After Next, the verse just before position is reset, so position 4 resets child 3.
        // Position 0 is skipped because it has no earlier verse.
        if (position != 0 && buttonId == R.id.musicNext) {
            // getChildAt returns null for an index outside the layout, so a missing neighbour is
            // simply left alone.
            if (reader.versesLayout.getChildAt(position - 1) != null) {
                // Only "light" gets grey700; any other theme name gets grey100.
                if (Reader.themeName.equals("light")) {
                    ((TextView) reader.versesLayout.getChildAt(position - 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey700));
                } else {
                    ((TextView) reader.versesLayout.getChildAt(position - 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey100));
                }
            }
        }

        // After Previous, the verse just after position is reset, so position 4 resets child 5.
        // The null check covers the last verse, which has no later child.
        if (buttonId == R.id.musicPrevious) {
            if (reader.versesLayout.getChildAt(position + 1) != null) {
                if (Reader.themeName.equals("light")) {
                    ((TextView) reader.versesLayout.getChildAt(position + 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey700));
                } else {
                    ((TextView) reader.versesLayout.getChildAt(position + 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey100));
                }
            }
        }
    }
}
