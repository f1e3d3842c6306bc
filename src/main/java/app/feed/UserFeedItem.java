/*
 * Feed item holding a user; the set given as the fourth argument goes to the base class unchanged,
 * with the other three values.
 */
package app.feed;

import java.util.Set;

import org.json.JSONObject;

import ru.zenvavo.client.model.user.LibUser;

public final class UserFeedItem extends ContentKey {
    public final LibUser user;

    public UserFeedItem(long id, JSONObject json, long customSource, Set media, LibUser user) {
        super(id, json, customSource, media);
        this.user = user;
    }
}
