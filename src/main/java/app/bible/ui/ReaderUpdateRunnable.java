/*
 * Runnable that performs one update on a Reader's views, chosen by the mode fixed at construction.
 * It reads reader.verseIndex when it runs, not when it is built.
 */
package app.bible.ui;

import android.view.View;
import android.widget.TextView;

import com.zenbedor.castellino.bible_kjv.R;
import com.zenbedor.castellino.bible_kjv.Reader;

import androidx.core.content.ContextCompat;

public final class ReaderUpdateRunnable implements Runnable{
    public final Reader reader;
    public final int mode;

    public ReaderUpdateRunnable(Reader reader,int mode){
        this.mode=mode;
        this.reader=reader;
}
    @Override
    public void run(){
        // Mode 0 hides the music panel, mode 1 highlights the current verse, and any other mode
        // toggles the music panel.
        switch(mode) {
            case 0:	reader.musicPlayerPanel.setVisibility(View.GONE); break;
            case 1:
                // Sets the previous verse back to the theme's normal colour; verse 0 has no
                // predecessor. This assumes the children of versesLayout are TextViews indexed
                // like verseIndex.
                if(reader.verseIndex!=0) {
                    if (Reader.themeName.equals("light")) {
                        ((TextView) reader.versesLayout.getChildAt(reader.verseIndex - 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey700));
                    } else {
                        ((TextView) reader.versesLayout.getChildAt(reader.verseIndex - 1)).setTextColor(ContextCompat.getColor(reader, R.color.grey100));
                    }
                }
                ((TextView)reader.versesLayout.getChildAt(reader.verseIndex)).setTextColor(ContextCompat.getColor(reader, R.color.colorAccent));
                // Scrolls vertically to the current verse's top edge.
                reader.scrollView.smoothScrollTo(0,reader.versesLayout.getChildAt(reader.verseIndex).getTop());
                // Progress counts the verses reached, one-based: a verseIndex of 3 sets it to 4.
                reader.musicProgressBar.setProgress(reader.verseIndex+1);
                break;
            default: reader.toggleMusicPanel();
        }
    }
}
