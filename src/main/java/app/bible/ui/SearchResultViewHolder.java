/*
 * ViewHolder for one search-result row. It looks up the card, its text views and its button once,
 * so binding code can reuse these references each time RecyclerView recycles the row instead of
 * searching the view tree again.
 */
package app.bible.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedor.castellino.bible_kjv.R;

public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
    public CardView searchCard;
    public TextView bookTitleView;
    public TextView chapterNumberView;
    public TextView verseNumberView;
    public TextView searchTextView;
    public TextView text1View;
    public TextView text2View;
    public Button searchButton;

    /**
     * Each view is found by id inside itemView, the row this holder wraps.
     */
    public SearchResultViewHolder(View itemView) {
        super(itemView);
        searchCard = itemView.findViewById(R.id.searchCardView);
        bookTitleView=itemView.findViewById(R.id.searchBookTitle);
        chapterNumberView=itemView.findViewById(R.id.searchChapterNumber);
        verseNumberView=itemView.findViewById(R.id.searchVerseNumber);
        searchTextView=itemView.findViewById(R.id.searchText);
        text1View=itemView.findViewById(R.id.searchT1);
        text2View=itemView.findViewById(R.id.searchT2);
        searchButton=itemView.findViewById(R.id.searchButton);
    }
}
