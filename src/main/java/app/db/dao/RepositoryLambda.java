/*
 * Binds a ReportSyncRepository and a list to one of three static sync calls and exposes it as a
 * Function1 over a Continuation. kind 0 selects syncItems, 1 selects syncReportTypes, and any
 * other value selects syncImageServers. invoke returns whatever the chosen call returns.
 */
package app.db.dao;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class RepositoryLambda implements Function1 {
    public final int kind;
    public final ReportSyncRepository repository;
    public final List items;

    public RepositoryLambda(ReportSyncRepository repository, List items, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        final int kind = this.kind;
        final Continuation continuation = (Continuation) obj;
        switch (kind) {
            case 0:
                final ReportSyncRepository repository = this.repository;
                // getClass here only throws NullPointerException early if repository is null.
                repository.getClass();
                // Only this branch casts items to ArrayList, so any other List type throws
                // ClassCastException for kind 0. The other kinds accept any List.
                return ReportSyncRepository.syncItems(repository, (ArrayList) items, continuation);
            case 1:
                final ReportSyncRepository repository1 = this.repository;
                repository1.getClass();
                return ReportSyncRepository.syncReportTypes(repository1, items, continuation);
            default:
                final ReportSyncRepository repository2 = this.repository;
                repository2.getClass();
                return ReportSyncRepository.syncImageServers(repository2, items, continuation);
        }
    }
}
