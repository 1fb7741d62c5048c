/*
 * Book name and chapter pair for the saved-chapters list; the fields start as null and -1 until
 * filled in.
 */
package app.bible.ui;

public final class SavedChapter {

    public String bookName;
    public int chapter;

    public SavedChapter() {
       bookName = null;
       chapter = -1;
    }
}
