/*
 * Callbacks a manga list screen implements for content, empty and loading states, item selection
 * and scrolling to the top.
 */
package app.listing2;

import app.manga.data.MangaPage;

public interface MangaListView {

    void showContent();

    void hideContent();

    void showEmpty();

    void onLoadStart();

    void setRefreshing(boolean isRefreshing);

    void onItemSelected(MangaPage item, int pos);

    void onScrollToTop();

    boolean isLoading();
}
