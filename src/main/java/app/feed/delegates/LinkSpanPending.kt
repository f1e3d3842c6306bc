// LinkSpan's (in) onClick for its kinds other than 0 (a link in a reader comment, app/chapter/ui's ItemBinder, out),
// moved word for word: it casts its target to app.compat.TaggedWrapper (out: a grab-bag that nothing creates, see its
// README line) and calls Toast.CREATOR's fromText, which no file has. It goes back with them; this file stays out of
// the build. (Kind 0's onSpanClicked is CommentActions.dismiss, the rules sheet, in the build.)
package app.feed.delegates

import app.compat.TaggedWrapper
import app.media.util.MediaUtils
import np.NPFog
import ru.zenvavo.client.model.Toast
import ru.zenvavo.ui.reader.ReaderActivity

// onClick's else:
            else -> {
                // Shows a toast in the reader screen.
                val creator = Toast.CREATOR
                // Any kind other than 0 needs target to be a TaggedWrapper owned by a
                // ReaderActivity. Otherwise the click throws ClassCastException.
                val activity = (target as TaggedWrapper).owner as ReaderActivity
                val string = activity.getString(NPFog.d(2070199843), "Комментарии")
                MediaUtils.showToast(activity, creator.fromText(string), 0.0f, 14)
            }
