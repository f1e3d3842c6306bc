/*
 * A grid whose column count comes from the screen width. After every vertical scroll it finds the
 * nearest header at or above the first visible position and moves that header up by how far it
 * overlaps a header found from the next position.
 */
package ru.zenvavo.feature.media.ui.about.character;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.zenvavo.feature.core.ui.components.list.util.AutoFitLayoutManager;

public final class CharactersLayoutManager extends AutoFitLayoutManager
{
    public final int headerViewType;

    public CharactersLayoutManager(final Context context, final int minWidth)
    {
        // Columns are the screen width divided by minWidth, with a floor of 1: 1080 px / 300 gives
        // 3, and 200 / 300 gives 0, which becomes 1.
        super(context, Math.max(context.getResources().getDisplayMetrics().widthPixels / minWidth, 1));
        headerViewType = 12;
    }

    @Override
    public final int scrollVerticallyBy(final int dy, final RecyclerView.Recycler recycler, final RecyclerView.State state)
    {
        final int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Returns -1 when nothing is laid out, so the header search below finds nothing.
        final int childCount = findFirstVisibleItemPosition();

        final Integer index = findHeaderIndexDownFrom(childCount);
        final Integer targetIndex = index != -1 ? index : null;

        if (targetIndex == null || recycler == null)
            return scrolled;
        final View headerView = recycler.getViewForPosition(targetIndex);
        if (headerView == null)
            return scrolled;

        final Integer nextHeaderIndex = findHeaderIndexDownFrom(childCount + 1);
        final Integer nextHeaderIndexNullable = nextHeaderIndex == -1 ? null : nextHeaderIndex;

        // Shift the header up by how far it overlaps the following header view
        int targetY = 0;
        if (nextHeaderIndexNullable != null)
        {
            final View nextHeaderView = findViewByPosition(nextHeaderIndexNullable);
            if (nextHeaderView != null)
                targetY = headerView.getHeight() - nextHeaderView.getTop();
        }

        // Example: a header height of 100 and a next-header top of 40 give targetY 60 and a
        // translation of -60. With no next header the translation is reset to 0.
        headerView.setTranslationY(-(float) targetY);

        return scrolled;
    }

    // Searches child positions from start down to 0 for a header view; returns -1 if none
    private int findHeaderIndexDownFrom(final int start)
    {
        // findViewByPosition returns only attached children, so positions scrolled off screen are
        // skipped.
        for (int index = start; index > -1; index--)
        {
            final View view = findViewByPosition(index);
            if (view != null && getItemViewType(view) == headerViewType)
                return index;
        }
        return -1;
    }
}
