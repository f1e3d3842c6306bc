package app.keyboard;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.compat.TaggedWrapper;
import app.core.MultiCallback;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final MultiCallback callback;

    public ContentInputConnection(InputConnection inputConnection, MultiCallback callback) {
        super(inputConnection, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle result) {
        // The wrapper is built only for non-null info on API 25 or higher; otherwise the callback
        // receives null.
        TaggedWrapper wrapper = inputContentInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                ? null
                : new TaggedWrapper(15, new InputContentInfoWrapper(inputContentInfo));

        boolean success = callback.commitContent(wrapper, flags, result);

        // The wrapped connection handles the content only when the callback returns false.
        return success || super.commitContent(inputContentInfo, flags, result);
    }
}
