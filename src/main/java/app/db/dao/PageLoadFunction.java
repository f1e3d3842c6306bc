/*
 * Wraps one DownloadQueueDao write of a DownloadInfo as a Function1 whose single argument is the
 * Continuation to resume, chosen by $r8$classId. With 0 it sets the entry's total to the current
 * time and inserts it through an EntryInsertTask run by CoroutinesRoom.execute. Any other value
 * hands the same entry and continuation to saveDownload. Either way the result is Unit or the
 * coroutine suspension marker.
 */
package app.db.dao;

import app.reader.progress.DownloadInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function1;

import java.util.Date;

public final class PageLoadFunction implements Function1 {
    public final int $r8$classId;
    public final DownloadQueueDao this$0;
    public final DownloadInfo $callable$inlined;

    public PageLoadFunction(DownloadQueueDao downloadQueueDao, DownloadInfo downloadInfo, int classId) {
        this.$r8$classId = classId;
        this.this$0 = downloadQueueDao;
        this.$callable$inlined = downloadInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        int classId = this.$r8$classId;
        Continuation continuation = (Continuation) obj;
        DownloadInfo downloadInfo = this.$callable$inlined;
        DownloadQueueDao downloadQueueDao = this.this$0;
        switch (classId) {
            case 0:
                // getClass() only dereferences the DAO, so a null DAO fails here with
                // NullPointerException before any work is done.
                downloadQueueDao.getClass();
                // Sets total (the row's updated_at) to the current epoch time in milliseconds before
                // the insert, so the stored row carries that value.
                downloadInfo.setTotal(new Date().getTime());
                if (!(downloadInfo instanceof DownloadInfo)) {
                    return Unit.INSTANCE;
                }
                // Runs the insert inside a database transaction; passes the suspension marker through.
                Object result = androidx.room.CoroutinesRoom.execute(downloadQueueDao.get__db(), true, new EntryInsertTask(downloadQueueDao, downloadInfo, 0), continuation);
                // When execute finished without suspending, its value is dropped and Unit
                // returned, so callers only ever see Unit or the suspension marker from this
                // branch.
                return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
            default:
                downloadQueueDao.getClass();
                // saveDownload's result, including a suspension marker, is returned unchanged, and
                // no time is set on the entry on this path.
                return downloadQueueDao.saveDownload(downloadInfo, continuation);
        }
    }
}
