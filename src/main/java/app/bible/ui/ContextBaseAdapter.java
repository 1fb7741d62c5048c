/*
 * Subclass of DataHelper that only passes its Context to the parent constructor.
 */
package app.bible.ui;

import android.content.Context;

import app.data.DataHelper;

public final class ContextBaseAdapter extends DataHelper {
   public ContextBaseAdapter(Context ctx) {
        super(ctx);
    }
}
