/*
 * An input connection wrapper that offers committed rich content, such as images, to a listener
 * before the wrapped connection. A true result from the listener skips the default handling.
 */
package app.keyboard;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final OnCommitContentListener callback;

    public ContentInputConnection(InputConnection inputConnection, OnCommitContentListener callback) {
        // Passing false makes the wrapper immutable, so setTarget cannot replace the wrapped
        // connection later.
        super(inputConnection, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle result) {
        // Below API 25 (N_MR1), or for a null info, the listener receives null because the
        // platform class cannot be wrapped there. The original object still reaches super if the
        // listener returns false.
        InputContentInfoCompat wrapper = inputContentInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1
                ? null
                : InputContentInfoCompat.wrap(inputContentInfo);

        boolean success = callback.onCommitContent(wrapper, flags, result);

        return success || super.commitContent(inputContentInfo, flags, result);
    }
}
