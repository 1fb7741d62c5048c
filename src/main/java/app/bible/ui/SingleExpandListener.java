/*
 * Keeps at most one group open by collapsing the previously expanded group, tracked in
 * menu.expandedGroup with -1 meaning none, before recording the new one.
 */
package app.bible.ui;

import android.widget.ExpandableListView;

import com.zenbedor.castellino.bible_kjv.Menu;

public final class SingleExpandListener implements ExpandableListView.OnGroupExpandListener {
    public final Menu menu;

    public SingleExpandListener(Menu menu){
        this.menu=menu;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding the group that is already recorded collapses nothing.
        if(menu.expandedGroup != -1 && groupPosition != menu.expandedGroup){
            menu.listView.collapseGroup(menu.expandedGroup);
        } menu.expandedGroup = groupPosition;
    }
}
