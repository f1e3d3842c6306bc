package ru.zenvavo.feature.core.ui.components.list.util;

import androidx.recyclerview.widget.GridLayoutManager;

public class AutoFitLayoutManager extends GridLayoutManager
{
    /**
     * The grid needs at least 1 column; callers must ensure it.
     */
    public AutoFitLayoutManager(final int columnCount)
    {
        super(columnCount);
    }

    @Override
    public final boolean n1()
    {
        return false;
    }
}
