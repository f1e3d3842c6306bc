/*
 * Grid layout manager that keeps the given column count and turns off predictive item animations,
 * so RecyclerView skips the pre-layout pass.
 */
package ru.zenvavo.feature.core.ui.components.list.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class AutoFitLayoutManager extends GridLayoutManager
{
    public AutoFitLayoutManager(final Context context, final int columnCount)
    {
        super(context, columnCount);
    }

    @Override
    public final boolean supportsPredictiveItemAnimations()
    {
        return false;
    }
}
