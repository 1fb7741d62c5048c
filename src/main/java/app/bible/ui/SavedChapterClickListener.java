package app.bible.ui;

import android.content.Intent;
import android.view.View;

import com.zenbedor.castellino.bible_kjv.Reader;

/**
 * Opens the Reader at a saved chapter. It writes the static book and chapter selection that Reader
 * uses, then starts the activity from the adapter's context.
 */
public final class SavedChapterClickListener implements View.OnClickListener {

    public final SavedChaptersAdapter adapter;
    public final SavedChapter chapter;

    public SavedChapterClickListener(SavedChaptersAdapter adapter, SavedChapter chapter) {
        this.adapter = adapter;
        this.chapter = chapter;
    }

    @Override
    public void onClick(View view) {
        // The book number is the name's index in the adapter's list, so a name that is not in the
        // list gives -1.
        Reader.bookNumber = adapter.bookNames.indexOf(chapter.bookName);
        Reader.chapterNumber = chapter.chapter;
        Intent intent = new Intent(adapter.context, Reader.class);
        // Android needs this flag when an activity is started from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
