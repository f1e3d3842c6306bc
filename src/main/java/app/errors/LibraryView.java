/*
 * Callbacks an implementer provides to show library content: media with an optional position, a
 * text message, a person, a person dialog, a team or a user.
 */
package app.errors;

import app.ui.delegates.FavouriteBinder;

import ru.zenvavo.client.model.media.Media;
import ru.zenvavo.client.model.team.Team;
import ru.zenvavo.client.model.user.LibUser;
import ru.zenvavo.ui.preview.person.ExtendedPerson;

public interface LibraryView {
    /**
     * index is a boxed Integer, so callers may pass null.
     */
    void showMedia(Media media, Integer index);

    void showMessage(String message);

    void showPerson(ExtendedPerson extendedPerson);

    void showPersonDialog(ExtendedPerson extendedPerson, androidx.lifecycle.MutableLiveData booleanRef, FavouriteBinder personBinder);

    void showTeam(Team team);

    void showUser(LibUser libUser);
}
