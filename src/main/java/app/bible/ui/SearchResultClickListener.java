/*
 * Opens the Reader at a search hit's chapter. It sets Reader's static book and chapter selection,
 * then starts the activity.
 */
package app.bible.ui;

import android.content.Intent;
import android.view.View;

import com.zenbedor.castellino.bible_kjv.Reader;

public final class SearchResultClickListener implements View.OnClickListener {

    public final SearchResultsAdapter adapter;
    public final SearchResult result;

    public SearchResultClickListener(SearchResultsAdapter adapter, SearchResult result) {
        this.adapter = adapter;
        this.result = result;
    }

    @Override
    public void onClick(View view) {
        // The book is found by name in the adapter's list, giving -1 if the name is absent. The
        // chapter string, written as digits by the search, is parsed back to an int.
        Reader.bookNumber = adapter.bookNames.indexOf(result.bookName);
        Reader.chapterNumber = Integer.parseInt(result.chapter);
        Intent intent = new Intent(adapter.context, Reader.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
