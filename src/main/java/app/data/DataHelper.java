package app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the Bible database that ships in assets. SQLite can't open an asset in place, so the
 * first use copies it into the app's databases folder.
 */
public class DataHelper extends SQLiteOpenHelper {

    public static final String NAME = "bible.db";
    public final Context context;

    public DataHelper(Context context) {
        // The bundled file is at version 1 already, so onCreate and onUpgrade never run.
        super(context, NAME, null, 1);
        this.context = context;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        File file = context.getDatabasePath(NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(NAME); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0)
                    out.write(buffer, 0, read);
            } catch (IOException e) {
                throw new IllegalStateException("Could not copy " + NAME + " from assets", e);
            }
        }
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
