/*
 * An adapter that exposes an InputContentInfo through the InputContentProvider interface. Each
 * getter and requestPermission are delegated straight to the wrapped platform object, and unwrap
 * returns that object itself. It is built either from URIs and a description or from an existing
 * instance.
 */
package app.keyboard;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentProvider {
    public final InputContentInfo info;

    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }

    /**
     * The argument must be an InputContentInfo, or the cast throws ClassCastException.
     */
    public InputContentInfoWrapper(Object o) {
        this.info = (InputContentInfo) o;
    }

    @Override
    public final Object unwrap() {
        return info;
    }

    @Override
    public final Uri getContentUri() {
        return info.getContentUri();
    }

    @Override
    public final void requestPermission() {
        info.requestPermission();
    }

    @Override
    public final ClipDescription getDescription() {
        return info.getDescription();
    }

    @Override
    public final Uri getLinkUri() {
        return info.getLinkUri();
    }
}
