/*
 * Clears and unfocuses the Menu's search bar, then hides the soft keyboard.
 */
package app.bible.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenbedor.castellino.bible_kjv.Menu;

public final class SearchCloseListener implements View.OnClickListener {
    public final Menu menu;

   public SearchCloseListener(Menu menu){this.menu=menu;}

    @Override
    public void onClick(View view) {
        // The false argument replaces the text without submitting a query.
        menu.searchBar.setQuery("", false);
        menu.searchBar.clearFocus();
        // Hide the keyboard
        InputMethodManager inputManager = (InputMethodManager) menu.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = menu.getCurrentFocus();
        // With nothing focused, a new View stands in so there is a view to take a window token
        // from. The hide call is skipped only when the input service is unavailable.
        if (currentView == null) {
            currentView = new View(menu);
        } if(inputManager!=null){ inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0); }
    }
}
