/*
 * RecyclerView adapter that shows saved chapters as themed cards. The constructor loads the book
 * names from BibleDatabase once, and click listeners use that list to turn a book name into a book
 * number. Each bound row gets a new SavedChapterClickListener. Its colours come from the
 * "appTheme" key in the "Bible" preferences.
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

public final class SavedChaptersAdapter extends RecyclerView.Adapter {

    public ArrayList<String> bookNames = new ArrayList<>();
    public List<SavedChapter> chapters;
    public Context context;
    public SharedPreferences preferences;

    public SavedChaptersAdapter(Context context, List<SavedChapter> chapters) {
        this.chapters = chapters;
        this.context = context;

        // The database is opened just for this read and closed right after. The list that
        // getBookNames returns replaces the field's initial empty list.
        final BibleDatabase database = BibleDatabase.getInstance(context);
        database.open();
        bookNames.clear();
        bookNames = database.getBookNames();
        database.close();
        preferences = context.getSharedPreferences("Bible", Context.MODE_PRIVATE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_chapter_recycler_item, parent, false);
        return new SavedChapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SavedChapterViewHolder mHolder = (SavedChapterViewHolder) holder;
        SavedChapter chapter = chapters.get(position);
        mHolder.bookName.setText(chapter.bookName);

        // Chapter 0 is labelled as the introduction and other chapters by number, so chapter 3
        // shows " - Chapter: 3".
        if (chapter.chapter == 0) mHolder.chapterNumber.setText(" - Introduction");
        else mHolder.chapterNumber.setText(" - Chapter: " + chapter.chapter);

        // A new listener on each bind ties the button to the chapter now at this position, because
        // holders are recycled for other rows.
        mHolder.button.setOnClickListener(new SavedChapterClickListener(this, chapter));

        // The theme is read again on every bind, so a change shows on each row the next time it is
        // bound.
        String theme = null;
        if (preferences.contains("appTheme")) {
            theme = preferences.getString("appTheme", null);
        }

        int textColor = R.color.grey900;

        // A missing preference counts as light, giving a white card with grey900 text. Any other
        // stored value gives a grey800 card with grey100 text.
        if (theme == null || theme.equals("light")) {
            mHolder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            mHolder.bookName.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.chapterNumber.setTextColor(ContextCompat.getColor(context, textColor));
        } else {
            textColor = R.color.grey100;
            mHolder.card.setCardBackgroundColor(ContextCompat.getColor(context, R.color.grey800));
            mHolder.bookName.setTextColor(ContextCompat.getColor(context, textColor));
            mHolder.chapterNumber.setTextColor(ContextCompat.getColor(context, textColor));
        }
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }
}
