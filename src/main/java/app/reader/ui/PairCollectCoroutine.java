/*
 * Coroutine body that reloads a list of pages one after another. Each pair holds a MangaPage and
 * the PageImageLoader that reloads it. The iterator and label are kept in fields, so a suspended
 * reload resumes the same loop at the next pair.
 */
package app.reader.ui;

import app.manga.data.MangaPage;
import app.manga.reader.PageImageLoader;
import java.util.ArrayList;
import java.util.Iterator;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PairCollectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the iterator across suspensions and is only read once label is 1.
     */
    public Iterator iterator;
    public int label;
    public final ArrayList $collected;

    public PairCollectCoroutine(ArrayList collected, Continuation completion) {
        super(2, completion);
        this.$collected = collected;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PairCollectCoroutine(this.$collected, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((PairCollectCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Iterator iterator;
        switch (this.label) {
            case 0: {
                ResultKt.throwOnFailure($result);
                // An empty list skips the loop and finishes at once.
                iterator = this.$collected.iterator();
                break;
            }
            case 1: {
                // Resumed after a suspended load: continue with the remaining pairs
                iterator = this.iterator;
                // A failed reload rethrows here, so the remaining pairs are not reloaded.
                ResultKt.throwOnFailure($result);
                break;
            }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        while (iterator.hasNext()) {
            Pair pair = (Pair) iterator.next();
            MangaPage page = (MangaPage) pair.getFirst();
            PageImageLoader loader = (PageImageLoader) pair.getSecond();
            // Both values are stored before each reload call. A suspension returns out of this
            // method, and the resume must continue from this position.
            this.iterator = iterator;
            this.label = 1;
            if (loader.reload(page, this) == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }
}
