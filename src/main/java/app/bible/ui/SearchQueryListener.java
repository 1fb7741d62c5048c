/*
 * Runs a verse text search when a query is submitted and fills the Search screen with the results.
 * It clears the result lists and reads every verse whose text matches the query from
 * BibleDatabase, looking up each book's long name. It then turns each verse into an HTML-formatted
 * SearchResult with the query in bold and installs a new SearchResultsAdapter. The static book,
 * chapter and verse lists on Search and the instance text list must stay index-aligned, because
 * results are put together by position.
 */
package app.bible.ui;

import android.database.Cursor;
import android.text.Html;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbedor.castellino.bible_kjv.Search;

import java.util.ArrayList;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final Search search;

    public SearchQueryListener(Search search) {
        this.search = search;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        final BibleDatabase database = BibleDatabase.getInstance(search);
        database.open();
        // Every result list is cleared first so a new search does not mix with the previous one.
        search.resultData.clear();
        Search.bookResults.clear();
        Search.chapterResults.clear();
        Search.verseResults.clear();
        search.resultTexts.clear();
        int book_number, chapter, verse;
        String book_name, text;

        // The query is a bound argument wrapped in % for a substring match, and SQLite's LIKE
        // ignores case for ASCII letters by default.
        Cursor cursor = database.database.rawQuery("SELECT * FROM verses WHERE text LIKE ?", new String[]{"%" + query + "%"});
        cursor.moveToFirst();

        ArrayList<String> results = new ArrayList<>();

        // Column indexes are looked up once, before the loop.
        int book_numberIndex = cursor.getColumnIndex("book_number");
        int chapterIndex = cursor.getColumnIndex("chapter");
        int verseIndex = cursor.getColumnIndex("verse");
        int textIndex = cursor.getColumnIndex("text");
        int lastNumber = 0;

        book_name = null;

        while (!cursor.isAfterLast()) {
            book_number = cursor.getInt(book_numberIndex);

            // The book name is fetched only when the book number changes from the previous row, so
            // a run of verses from one book shares one lookup. lastNumber starts at 0, so a first
            // row with a nonzero book number triggers the lookup.
            if (book_number != lastNumber) {
                Cursor cursor2 = database.database.rawQuery("SELECT long_name FROM books WHERE book_number=" + book_number, null);
                cursor2.moveToFirst();
                int bookNameIndex = cursor2.getColumnIndex("long_name");
                book_name = null;
                // If several rows match, the last long_name wins; if none match, book_name stays
                // null for this book.
                while (!cursor2.isAfterLast()) {
                    book_name = cursor2.getString(bookNameIndex);
                    cursor2.moveToNext();
                }
                cursor2.close();
                lastNumber = book_number;
            }

            // One entry per row in query order, in each of the three lists.
            Search.bookResults.add(book_name);
            chapter = cursor.getInt(chapterIndex);
            Search.chapterResults.add(Integer.toString(chapter));

            verse = cursor.getInt(verseIndex);
            Search.verseResults.add(Integer.toString(verse));

            text = cursor.getString(textIndex);
            results.add(text);

            cursor.moveToNext();
        }

        cursor.close();
        // The local list replaces resultTexts, so its entry i lines up with entry i of the three
        // static lists.
        search.resultTexts = results;
        database.close();

        // An empty result only shows a toast; the results view and searchQuery are left unchanged.
        if (search.resultTexts.size() == 0) {
            Toast.makeText(search, "No Match found", Toast.LENGTH_SHORT).show();
        }
        else {
            for (int i = 0; i < search.resultTexts.size(); i++) {
                SearchResult data = new SearchResult();
                data.bookName = Search.bookResults.get(i);
                data.chapter = Search.chapterResults.get(i);
                data.verse = Search.verseResults.get(i);
                text = search.resultTexts.get(i);

                while (text.contains("<pb/>")) text = text.replaceAll("<pb/>", " ");
                // Markup is simplified before HTML parsing. <pb/> and <t> become spaces and </t>
                // is dropped. Each footnote is then removed together with the character before it,
                // so "word <f>[1]</f> more" loses " <f>[1]</f>" and becomes "word more".
                if (text.contains("<t>")) text = text.replaceAll("<t>", " ");
                if (text.contains("</t>")) text = text.replaceAll("</t>", "");
                // Strips footnotes together with the character before them
                while (text.contains("<f>"))
                    text = text.replace(text.substring(text.indexOf("<f>") - 1, text.indexOf("</f>") + 4), "");
                // Bolding uses an exact, case-sensitive match, so the query "love" turns "God is
                // love" into "God is <b>love</b>".
                if (text.contains(query)) {
                    text = text.replace(query, "<b>" + query + "</b>");
                }

                // Html.fromHtml turns the bold tags into styled spans for display.
                data.text = Html.fromHtml(text);
                search.resultData.add(data);
            }

            search.resultsView.setLayoutManager(new LinearLayoutManager(search, LinearLayoutManager.VERTICAL, false));
            search.resultsView.setAdapter(new SearchResultsAdapter(search.getBaseContext(), search.resultData));

            // searchQuery is recorded only for a search that found results.
            search.searchQuery = query;
        }

        // Returning false lets the SearchView also carry out its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
