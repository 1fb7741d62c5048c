/*
 * Runnable that puts the Reader's playback controls back in the play state and returns verse views
 * around an index to the theme's normal text colour. Mode 0 resets the verses at index-1, index
 * and index+1; any other mode resets only the verse at index. It reads Reader's verse layout and
 * the static theme name and changes views, so it must run on the UI thread.
 */
package app.bible.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbedor.castellino.bible_kjv.R;
import com.zenbedor.castellino.bible_kjv.Reader;

// Stops playback and resets the text colour of the verses around the given index.
public final class VerseHighlighter implements Runnable {
    public final Reader reader;
    public final int index;
    public final int mode;

    public VerseHighlighter(Reader reader, int index, int mode) {
        this.mode = mode;
        this.reader = reader;
        this.index = index;
    }

    @Override
    public void run() {
        // Mode 0 covers both neighbours as well as the current verse, so index 4 resets children
        // 3, 4 and 5.
        switch (mode) {
            case 0:
                reader.playButton.setImageResource(R.drawable.play);
                reader.playLoadingBar.setVisibility(View.INVISIBLE);

                // Each getChildAt result is checked for null, so an index at either end of the
                // layout skips the missing child; index 0 makes index-1 equal -1, which also
                // returns null.
                if (reader.versesLayout.getChildAt(index - 1) != null) {
                    // Only "light" gets grey700; any other theme name gets grey100.
                    if (Reader.themeName.equals("light")) {
                        ((TextView) reader.versesLayout.getChildAt(index - 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey700));
                    } else {
                        ((TextView) reader.versesLayout.getChildAt(index - 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey100));
                    }
                }

                if (reader.versesLayout.getChildAt(index) != null) {
                    if (Reader.themeName.equals("light")) {
                        ((TextView) reader.versesLayout.getChildAt(index)).setTextColor(ContextCompat.getColor(reader, R.color.grey700));
                    } else {
                        ((TextView) reader.versesLayout.getChildAt(index)).setTextColor(ContextCompat.getColor(reader, R.color.grey100));
                    }
                }

                if (reader.versesLayout.getChildAt(index + 1) != null) {
                    if (Reader.themeName.equals("light")) {
                        ((TextView) reader.versesLayout.getChildAt(index + 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey700));
                    } else {
                        ((TextView) reader.versesLayout.getChildAt(index + 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey100));
                    }
                }
                break;
            // Any other mode hides the loading bar, shows the play icon and resets only the verse
            // at index, leaving its neighbours as they are.
            default:
                reader.playLoadingBar.setVisibility(View.INVISIBLE);
                reader.playButton.setImageResource(R.drawable.play);

                if (reader.versesLayout.getChildAt(index) != null) {
                    if (Reader.themeName.equals("light")) {
                        ((TextView) reader.versesLayout.getChildAt(index)).setTextColor(ContextCompat.getColor(reader, R.color.grey700));
                    } else {
                        ((TextView) reader.versesLayout.getChildAt(index)).setTextColor(ContextCompat.getColor(reader, R.color.grey100));
                    }
                }
                break;
        }
    }
}
