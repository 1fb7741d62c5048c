package app.bible.ui;

import android.view.View;
import android.widget.TextView;

import com.zenbedor.castellino.bible_kjv.R;
import com.zenbedor.castellino.bible_kjv.Reader;

import app.compat.ResourceColors;

public final class ReaderUpdateRunnable implements Runnable{
    public final Reader reader;
    public final int mode;

    public ReaderUpdateRunnable(Reader reader,int mode){
        this.mode=mode;
        this.reader=reader;
}
    @Override
    public void run(){
        // Mode 0 hides the message, mode 1 highlights the current verse, and any other mode
        // advances reading.
        switch(mode) {
            case 0:	reader.messageView.setVisibility(View.GONE); break;
            case 1:
                // Child index equals verse index. Verse 0 has no predecessor; otherwise the
                // previous verse returns to the theme's text colour.
                if(reader.currentVerse!=0) {
                    if (Reader.themeName.equals("light")) {
                        ((TextView) reader.verseContainer.getChildAt(reader.currentVerse - 1)).setTextColor(ResourceColors.getColor(reader, R.color.grey700));
                    } else {
                        ((TextView) reader.verseContainer.getChildAt(reader.currentVerse - 1)).setTextColor(ResourceColors.getColor(reader, R.color.grey100));
                    }
                }
                ((TextView)reader.verseContainer.getChildAt(reader.currentVerse)).setTextColor(ResourceColors.getColor(reader, R.color.colorAccent));
                reader.scrollView.smoothScrollTo(0,reader.verseContainer.getChildAt(reader.currentVerse).getTop());
                // Progress is one-based, so verse 0 shows as 1.
                reader.progressBar.setProgress(reader.currentVerse+1);
                break;
            default: reader.advanceReading();
        }
    }
}
