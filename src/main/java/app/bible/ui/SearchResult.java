/*
 * Display data for one search hit: the book name, the chapter and verse as text, and the formatted
 * verse body.
 */
package app.bible.ui;

public final class SearchResult {

    public String bookName;
    public String chapter;
    public String verse;
    public CharSequence text;

    public SearchResult() {
        bookName = null;
        chapter = null;
        verse = null;
        text = null;
    }
}
