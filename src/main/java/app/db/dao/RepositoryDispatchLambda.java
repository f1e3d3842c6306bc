package app.db.dao;

import java.util.ArrayList;
import java.util.List;

import app.reader.progress.EpisodeDownload;
import chapter.model.MangaChapterData;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Wraps one repository call as a function of a Continuation. kind fixes both casts: 0 and 1 need a
 * DownloadQueueDao, 2 the history's ResourceHolder, 3 a CatalogRepository, any other kind a SearchRepository.
 */
public final class RepositoryDispatchLambda implements Function1 {
    public final int kind;
    public final Object repository;
    public final Object argument;

    /**
     * Argument order is repository, kind, argument, unlike RepositoryLambda, which takes kind
     * last.
     */
    public RepositoryDispatchLambda(final Object repository, final int kind, final Object argument) {
        this.kind = kind;
        this.repository = repository;
        this.argument = argument;
    }

    @Override
    public final Object invoke(final Object o) {
        final int kind = this.kind;
        final Continuation continuation = (Continuation) o;
        switch (kind) {
            case 0: {
                final DownloadQueueDao repository = (DownloadQueueDao) this.repository;
                repository.getClass();
                // For kind 0 the argument must be an ArrayList; any other List fails the cast.
                return DownloadQueueDao.insertChapters(repository, (ArrayList) (List) argument, continuation);
            }
            case 1: {
                final DownloadQueueDao repository2 = (DownloadQueueDao) this.repository;
                repository2.getClass();
                return DownloadQueueDao.insertChapter(repository2, (EpisodeDownload) argument, continuation);
            }
            case 2: {
                final ResourceHolder repository3 = (ResourceHolder) this.repository;
                repository3.getClass();
                return ResourceHolder.loadAndRetry(repository3, (MangaChapterData) argument, continuation);
            }
            // kinds 3 and above: in RepositoryDispatchLambdaPending.java until CatalogRepository and
            // SearchRepository compile
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
