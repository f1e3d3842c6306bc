/*
 * Media feed item that also carries one chapter; its version key still comes from the media's
 * source id, and the chapter is only stored.
 */
package app.feed;

import java.util.Set;

import org.json.JSONObject;

import ru.zenvavo.client.model.media.Media;
import ru.zenvavo.client.model.media.manga.Chapter;

public final class ChapterFeedItem extends MediaFeedItem {
    public final Chapter chapter;

    public ChapterFeedItem(long id, JSONObject json, long customSource, Set tags, Media media, Chapter chapter) {
        super(id, json, customSource, tags, media);
        this.chapter = chapter;
    }
}
