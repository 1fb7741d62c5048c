/*
 * Filters the book list as the user types in a SearchView, rebuilding menu.groupItems from
 * menu.groups on every change and redrawing the list from it.
 */
package app.bible.ui;

import android.widget.SearchView;
import android.widget.Toast;

import com.zenbedor.castellino.bible_kjv.Menu;

public final class BookSearchQueryListener implements android.widget.SearchView.OnQueryTextListener {
    public final Menu menu;

    public BookSearchQueryListener(Menu menu){this.menu=menu;}

    @Override
    public boolean onQueryTextChange(String newText) {
        menu.groupItems.clear();
        for (final String bookName : menu.groups) {
            // The match is a case-insensitive substring test, so "gen" matches any name that
            // contains "Gen".
            if (bookName.toLowerCase().contains(newText.toLowerCase())) menu.groupItems.add(bookName);
        } if (menu.groupItems.size() > 0) {
            // With no match only the toast is shown, so the list keeps its old rows even though
            // groupItems is now empty.
            menu.populateList(menu.groupItems);
        } else Toast.makeText(menu, "No Match found", Toast.LENGTH_SHORT).show();

        // Returning false leaves SearchView to its default handling.
        return false;
    }

    @Override
        public boolean onQueryTextSubmit(String query) {
        return false;
    }
}
