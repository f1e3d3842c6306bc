/*
 * Callback contract for item and list events. Implementers receive positions, saved Parcelable
 * state per position, a selected Media or Person, start and end ranges, a loaded Collection,
 * result codes with content, and query strings.
 */
package collections.ui2;

import android.os.Parcelable;

import ru.zenvavo.client.model.collection.Collection;
import ru.zenvavo.client.model.media.Media;
import ru.zenvavo.ui.preview.person.Person;

public interface ItemActionListener {
    void add(int i);
    void onStatusChanged(int i);
    void onStateSaved(int position, Parcelable state);
    void onMediaSelected(Media media);
    void onPersonSelected(Person person);
    void onRetry();
    void onRefresh();
    void onCollectionLoaded(Collection collection);
    void onClear();
    void onDataEmpty();
    void onRangeChanged(int start, int end);
    void onResultReceived(int resultCode, String content);
    void onQueryChanged(String query);
}
