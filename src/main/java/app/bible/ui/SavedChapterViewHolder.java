/*
 * ViewHolder that looks up the card, book name, chapter number and button views of one
 * saved-chapter row once. SavedChaptersAdapter can then bind rows without repeated findViewById
 * calls.
 */
package app.bible.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbedor.castellino.bible_kjv.R;

public final class SavedChapterViewHolder extends RecyclerView.ViewHolder {

    public TextView bookName;
    public TextView chapterNumber;
    public Button button;
    public CardView card;

    public SavedChapterViewHolder(View itemView) {
        super(itemView);
        // Each ID must exist in saved_chapter_recycler_item; otherwise the field stays null and
        // binding that view throws.
        card = itemView.findViewById(R.id.savedChaptersCardView);
        bookName = itemView.findViewById(R.id.savedChapterBookName);
        chapterNumber = itemView.findViewById(R.id.savedChapterChapterNumber);
        button = itemView.findViewById(R.id.savedChapterButton);
    }
}
