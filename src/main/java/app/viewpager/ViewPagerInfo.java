/*
 * Adapts one of two pager-holding views to d_2, reporting the current page, the page count and the
 * display metrics, and moving to a page. The constructor fixes the type: 0 for a PagerView, whose
 * adapter count comes from getItemCount, and 1 for a TitleHost, whose adapter count comes from
 * getCount. Every method switches on that type and casts the stored view back to match it.
 */
package app.viewpager;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.recyclerview.widget.c0_2;

import app.pages.PageAdapter;
import app.tabs.PagerView;
import app.tabs.TitleHost;

import com.bumptech.glide.d_2;

public final class ViewPagerInfo extends d_2 {
    public final int type;
    public final ViewGroup viewGroup;
    public final DisplayMetrics displayMetrics;

    public ViewPagerInfo(TitleHost handler) {
        type = 1;
        viewGroup = handler;
        // The metrics are captured once, when the object is constructed, and E returns that same
        // object afterwards.
        displayMetrics = handler.getResources().getDisplayMetrics();
    }

    public ViewPagerInfo(PagerView view) {
        type = 0;
        viewGroup = view;
        displayMetrics = view.getResources().getDisplayMetrics();
    }

    @Override
    public final int C() {
        switch (type) {
            case 0:
                return ((PagerView) viewGroup).getViewPager().getCurrentItem();
            default:
                return ((TitleHost) viewGroup).getViewPager().getCurrentItem();
        }
    }

    @Override
    public final int D() {
        switch (type) {
            case 0: {
                c0_2 viewPagerInfo;
                viewPagerInfo = ((PagerView) viewGroup).getViewPager().getAdapter();
                // A pager with no adapter counts as zero pages.
                return viewPagerInfo != null ? viewPagerInfo.getItemCount() : 0;
            }

            default: {
                PageAdapter adapter;
                adapter = ((TitleHost) viewGroup).getViewPager().getAdapter();
                return adapter != null ? adapter.getCount() : 0;
            }
        }
    }

    @Override
    public final DisplayMetrics E() {
        return displayMetrics;
    }

    @Override
    public final void W(int itemIndex) {
        int itemCount;

        switch (type) {
            case 0: {
                // The index is checked against D, so an index out of range is ignored. For
                // example, with 3 pages an index of 3 or -1 does nothing, and with no adapter
                // every index is ignored.
                itemCount = D();
                if (itemIndex >= 0 && itemIndex < itemCount) {
                    ((PagerView) viewGroup).getViewPager().d(itemIndex, true);
                }
                return;
            }

            default: {
                itemCount = D();
                if (itemIndex >= 0 && itemIndex < itemCount) {
                    ((TitleHost) viewGroup).getViewPager().w(itemIndex);
                }
                return;
            }
        }
    }
}
