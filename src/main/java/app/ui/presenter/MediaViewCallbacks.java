/*
 * Declares what a media screen's view reports upward: the bound RecyclerView, query and filter
 * changes, choice of a media item, person or team, per-item progress, paging, refresh and retry
 * requests, and scrolling to an anchor.
 */
package app.ui.presenter;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import ru.zenvavo.client.model.filter.IndependentFilter;
import ru.zenvavo.client.model.media.Media;
import ru.zenvavo.client.model.team.Team;
import ru.zenvavo.ui.preview.person.Person;

public interface MediaViewCallbacks {

    void bindRecycler(RecyclerView recycler);

    void onQueryChanged(String query);
    void onFilterChanged(IndependentFilter filter);

    void onMediaSelected(Media media);
    void onPersonSelected(Person person);
    void onTeamSelected(Team team);

    /**
     * Takes a Kotlin Function1 returning Unit alongside the item id and progress.
     */
    void onMediaProgress(long id, int progress, Function1<Object, Unit> progressCallback);

    void onLoadMore();
    void onRefresh();
    void onRetry();

    void onScrollTo(int anchorId);

}
