/*
 * Feeds an ExpandableListView with one group row per name in groupList and, under each group, rows
 * of four numbered chapter buttons. A group's book number is its name's position in bookNames,
 * which is loaded from BibleDatabase in the constructor, and that number indexes CHAPTER_COUNTS to
 * size the rows. The selected book and chapter are drawn in the accent colour and follow Reader's
 * static bookNumber and chapterNumber while Reader.isActive. Tapping a chapter writes those static
 * fields and starts Reader.
 */
package app.bible.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zenbedor.castellino.bible_kjv.R;
import com.zenbedor.castellino.bible_kjv.Reader;

import java.util.ArrayList;


/** Expandable list of books, each showing its chapters four to a row. */
public final class ChapterExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Indexed by book number. An entry n yields chapter buttons 1 to n + 1, so an entry of 0 still
     * gives a single button.
     */
    public static final int[] CHAPTER_COUNTS = { 49, 39, 26, 35, 33, 23, 20, 3, 30, 23, 21, 24, 28, 35, 9, 12, 9, 41,
            149, 30, 11, 7, 65, 51, 4, 47, 11, 13, 2, 8, 0, 3, 6, 2, 2, 2, 1, 13, 3, 27, 15, 23, 20, 27, 15, 15, 12, 5,
            5, 3, 3, 4, 2, 5, 3, 2, 0, 12, 4, 4, 2, 4, 0, 0, 0, 21, 14, 13, 14, 14, 14, 18, 50, 4, 0, 0, 0, 0, 0 };
    public Context context;
    public ArrayList<String> groupList;
    public ArrayList<String> bookNames;
    /**
     * Book number of the highlighted entry, or -1 for none.
     */
    public int selectedBook;
    /**
     * One-based like the button labels, or -1 for none.
     */
    public int selectedChapter;
    public String theme;

    /**
     * bookNames is read once, with the database opened and closed around the query. A null
     * themeName falls back to "light", the only name the colour checks test for.
     */
    public ChapterExpandableAdapter(Context ctx, ArrayList<String> groups, int bookNumber, int chapterNumber, String themeName) {
        bookNames = new ArrayList<>();
        context = ctx;
        groupList = groups;
        selectedBook = bookNumber;
        selectedChapter = chapterNumber;
        if (themeName == null) theme = "light";
        else theme = themeName;
        BibleDatabase db = BibleDatabase.getInstance(ctx);
        db.open();
        bookNames.clear();
        bookNames = db.getBookNames();
        db.close();
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are row positions within a group and repeat across groups, which is why
        // hasStableIds reports false.
        return i1;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                view = inflater.inflate(R.layout.chapter_group, null);
            }
        }
        TextView chapter1 = null, chapter2 = null, chapter3 = null, chapter4 = null;
        if (view != null) {
            chapter1 = view.findViewById(R.id.textView1);
            chapter2 = view.findViewById(R.id.textView2);
            chapter3 = view.findViewById(R.id.textView3);
            chapter4 = view.findViewById(R.id.textView4);
        }
        TextView[] chapters = {chapter1, chapter2, chapter3, chapter4};
        for (int j = 0; j < 4; j++) {
            // Row i1 holds chapters 4*i1 + 1 to 4*i1 + 4; row 2 covers 9, 10, 11 and 12 before any
            // are hidden.
            final int chapter = (i1 * 4) + j + 1;
            if (chapter < 10) {
                chapters[j].setText(" " + (chapter) + " ");
            } else {
                chapters[j].setText(Integer.toString(chapter));
            }
            if (theme.equals("light")) {
                chapters[j].setTextColor(ContextCompat.getColor(context, R.color.grey700));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    chapters[j].setBackgroundColor(ContextCompat.getColor(context, R.color.grey100));
                } else {
                    chapters[j].setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.background_box, null));
                }
            } else {
                chapters[j].setTextColor(ContextCompat.getColor(context, R.color.grey100));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    chapters[j].setBackgroundColor(ContextCompat.getColor(context, R.color.grey800));
                } else {
                    chapters[j].setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.background_box_black, null));
                }
            }
            // While Reader is active, its static book and chapter replace the stored selection, so
            // the highlight follows what is being read.
            if (Reader.isActive && (selectedBook != Reader.bookNumber || selectedChapter != Reader.chapterNumber)) {
                selectedBook = Reader.bookNumber;
                selectedChapter = Reader.chapterNumber;
            }
            if (selectedBook != -1 && selectedChapter != -1) {
                // The book number is looked up by name, so groupList may be a filtered or
                // reordered subset of bookNames.
                if (selectedBook == bookNames.indexOf(groupList.get(i))
                        && selectedChapter == chapter) {
                    chapters[j].setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                }
            }
            chapters[j].setVisibility(View.VISIBLE);
            // Each call attaches a fresh listener that captures this group and chapter, so
            // recycled views never keep an old target.
            chapters[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Reader.bookNumber = bookNames.indexOf(groupList.get(i));
                    Reader.chapterNumber = chapter;
                    Intent launchReader = new Intent(context, Reader.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    launchReader.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchReader);
                }
            });
        }
        // The last row may run past the book's end. Example: for entry 10 there are 3 rows; on row
        // 2, (12 - 10 - 1) % 4 = 1, so hiding starts at j = 3 and only the 12 is hidden. When n +
        // 1 is a multiple of 4, the start is 4 and nothing is hidden.
        if ((i1 + 1) * 4 > CHAPTER_COUNTS[bookNames.indexOf(groupList.get(i))]) {
            // Hide the extra buttons
            for (int j = 4 - ((((i1 + 1) * 4) - CHAPTER_COUNTS[bookNames.indexOf(groupList.get(i))] - 1) % 4); j < 4; j++) {
                // INVISIBLE rather than GONE keeps the space, so the remaining buttons stay in
                // their columns.
                chapters[j].setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    @Override
    public int getChildrenCount(int i) {
        // Gives the rows needed for n + 1 chapters at four per row: entry 10 gives ceil(11 / 4) =
        // 3 rows, and entry 0 gives 1.
        return  (int) Math.ceil((CHAPTER_COUNTS[bookNames.indexOf(groupList.get(i))] + 1) / 4f);
    }

    @Override
    public Object getGroup(int i) {
        return groupList.get(i);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) view = inflater.inflate(R.layout.list_view_text, null);
        }
        if (view != null) {
            TextView textView = view.findViewById(R.id.list_header_text);
            textView.setText(groupList.get(i));
            if (theme.equals("light"))
                textView.setTextColor(ContextCompat.getColor(context, R.color.grey700));
            else textView.setTextColor(ContextCompat.getColor(context,R.color.grey100));
            if(Reader.isActive && (selectedBook!=Reader.bookNumber || selectedChapter!=Reader.chapterNumber)){
                selectedBook=Reader.bookNumber;
                selectedChapter=Reader.chapterNumber;
            }
            // The book heading is accented whenever its book is selected, whatever the chapter.
            if(selectedBook!=-1 && selectedBook==bookNames.indexOf(groupList.get(i)))
                textView.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
