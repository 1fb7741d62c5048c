/*
 * RecyclerView adapter that shows search hits as themed cards, one per SearchResult. It loads the
 * book name list from BibleDatabase once at construction, so each row's click listener can map a
 * book name to its index. Each bind reads the "appTheme" preference again to choose light or dark
 * colours. The rows keep the formatting that was built during the search.
 */
package app.bible.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedor.castellino.bible_kjv.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter extends RecyclerView.Adapter {

    public ArrayList<String> bookNames = new ArrayList<>();
    public List<SearchResult> results;
    public Context context;
    public SharedPreferences preferences;

    public SearchResultsAdapter(Context context, List<SearchResult> results) {
        this.results = results;
        this.context = context;

        // The database is opened just for getBookNames and closed straight after. The returned
        // list replaces the initial empty one.
        final BibleDatabase database = BibleDatabase.getInstance(context);
        database.open();
        bookNames.clear();
        bookNames = database.getBookNames();
        database.close();
        preferences = context.getSharedPreferences("Bible", Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recycler_item, parent, false);
        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder mHolder = (SearchResultViewHolder) holder;
        SearchResult result = results.get(position);
        mHolder.bookTitleView.setText(result.bookName);
        mHolder.chapterNumberView.setText(result.chapter);
        mHolder.verseNumberView.setText(result.verse);
        // The text is already a formatted CharSequence, so setText keeps the bold spans added
        // during the search.
        mHolder.searchTextView.setText(result.text);

        // A listener is created on each bind so the button opens this row's result, because
        // holders are recycled across positions.
        mHolder.searchButton.setOnClickListener(new SearchResultClickListener(this, result));

        // The theme is read on every bind; if the key is missing, theme stays null.
        String theme = null;
        if (preferences.contains("appTheme")) {
            theme = preferences.getString("appTheme", null);
        }
        int textColor = R.color.grey900;

        // Null or "light" gives a white card with grey900 text on all six text views, including
        // text1View and text2View. Any other value gives a grey800 card with grey100 text.
        if (theme == null || theme.equals("light")) {
            mHolder.searchCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            mHolder.bookTitleView.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.chapterNumberView.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.verseNumberView.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.searchTextView.setTextColor(ContextCompat.getColor(context, textColor));

            mHolder.text1View.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.text2View.setTextColor(ContextCompat.getColor(context, textColor));
        } else {
            textColor = R.color.grey100;
            mHolder.searchCard.setCardBackgroundColor(ContextCompat.getColor(context, R.color.grey800));
            mHolder.bookTitleView.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.chapterNumberView.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.verseNumberView.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.searchTextView.setTextColor(ContextCompat.getColor(context, textColor));

            mHolder.text1View.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.text2View.setTextColor(ContextCompat.getColor(context, textColor));
        }
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
