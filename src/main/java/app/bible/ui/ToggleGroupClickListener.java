/*
 * Expands or collapses a tapped group itself and then scrolls that group to the top of the list.
 */
package app.bible.ui;

import android.view.View;
import android.widget.ExpandableListView;

public final class ToggleGroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * Holds no state, so one shared instance can serve every list.
     */
    public static final ToggleGroupClickListener INSTANCE = new ToggleGroupClickListener();

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!parent.isGroupExpanded(groupPosition)) {
            parent.expandGroup(groupPosition);

        } else {
            parent.collapseGroup(groupPosition);
        } parent.smoothScrollToPositionFromTop(groupPosition, 0);
        // Returning true marks the click as handled, so the list does not also toggle the group
        // itself.
        return true;
    }
}
