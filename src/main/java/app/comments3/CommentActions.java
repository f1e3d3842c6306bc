/*
 * Operations a comment screen delegates. They cover reloading, paging and clearing the list, the
 * loading flag, and per-comment actions such as like, report, edit, delete and copy. They also
 * cover opening and following a user, vote submission with a MutableLiveData flag plus success and
 * error callbacks, and closing the screen.
 */
package app.comments3;

import androidx.lifecycle.MutableLiveData;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import ru.zenvavo.client.model.comment.Comment;
import ru.zenvavo.client.model.user.LibUser;

/**
 * Интерфейс для работы с комментариями
 */
public interface CommentActions {

    void refresh();

    void loadMore();

    void clearComments();

    void setLoading(boolean loading);

    boolean canReply(Comment comment);

    void showCommentMenu(Comment comment);

    void setCommentLiked(Comment comment, boolean isLiked);

    void reportComment(Comment comment);

    void editComment(Comment comment);

    void deleteComment(Comment comment);

    void copyComment(Comment comment);

    void openUserProfile(LibUser user);

    void followUser(LibUser user);

    void submitVote(long voteId, int score, MutableLiveData<Boolean> successFlag, Function0<Unit> onSuccess, Function1<Object, Unit> onError);

    void dismiss();
}
