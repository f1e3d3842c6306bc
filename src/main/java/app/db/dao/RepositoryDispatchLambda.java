package app.db.dao;

import java.util.ArrayList;
import java.util.List;

import app.model.MediaSummary;
import app.reader.progress.EpisodeDownload;
import chapter.model.MangaChapterData;
import coroutines.Continuation;
import functions.Function1;

/**
 * Wraps one repository call as a function of a Continuation. kind fixes both casts: 0 and 1 need a
 * CacheRepository, 2 and 3 a CatalogRepository, any other kind a SearchRepository.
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
                final CacheRepository repository = (CacheRepository) this.repository;
                repository.getClass();
                // For kind 0 the argument must be an ArrayList; any other List fails the cast.
                return CacheRepository.insertChapters(repository, (ArrayList) (List) argument, continuation);
            }
            case 1: {
                final CacheRepository repository2 = (CacheRepository) this.repository;
                repository2.getClass();
                return CacheRepository.updateChapter(repository2, (EpisodeDownload) argument, continuation);
            }
            case 2: {
                final CatalogRepository repository3 = (CatalogRepository) this.repository;
                repository3.getClass();
                return CatalogRepository.loadAndRetry(repository3, (MangaChapterData) argument, continuation);
            }
            case 3: {
                final CatalogRepository repository4 = (CatalogRepository) this.repository;
                repository4.getClass();
                return CatalogRepository.fetchWithRetry(repository4, (String) argument, continuation);
            }
            default:
                // Kinds above 3 leave the switch and run processItem below.
                break;
        }
        final SearchRepository searchRepository = (SearchRepository) this.repository;
        searchRepository.getClass();
        return SearchRepository.processItem(searchRepository, (MediaSummary) argument, continuation);
    }
}
