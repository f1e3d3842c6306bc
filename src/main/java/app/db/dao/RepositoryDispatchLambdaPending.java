// Cases of RepositoryDispatchLambda (kind 2 is back, on the history's ResourceHolder) that wait for CatalogRepository and SearchRepository to compile; they go back when their callers come in
package app.db.dao;

import app.model.MediaSummary;
import chapter.model.MangaChapterData;
import kotlin.coroutines.Continuation;

final class RepositoryDispatchLambdaPending {
    public final Object repository;
    public final Object argument;

    RepositoryDispatchLambdaPending(final Object repository, final Object argument) {
        this.repository = repository;
        this.argument = argument;
    }

    final Object invokePending(final int kind, final Continuation continuation) {
        switch (kind) {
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
