package app.bible.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The bundled Bible database. Callers open it, query {@link #database} and close it again.
 */
public final class BibleDatabase {

    /**
     * The database's book_number for each book index, in the order of Reader.chaptersPerBook.
     */
    public static final int[] bookNumbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
            17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38,
            39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60,
            61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79};

    public final ContextBaseAdapter helper;
    public SQLiteDatabase database;

    public BibleDatabase(Context context) {
        helper = new ContextBaseAdapter(context);
    }

    public static BibleDatabase getInstance(Context context) {
        return new BibleDatabase(context);
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Long book names, indexed like bookNumbers.
     */
    public ArrayList<String> getBookNames() {
        ArrayList<String> names = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT long_name FROM books ORDER BY book_number", null);
        while (cursor.moveToNext())
            names.add(cursor.getString(0));
        cursor.close();
        return names;
    }
}
