/*
 * A provider that builds one of two objects, depending on which constructor made it. caseId 0
 * yields a new WorkScheduler from a context, synchronizer and schedule config. caseId 1 yields a
 * new EventSender from an executor, synchronizer, work scheduler and uploader. The providers are
 * queried again on every get(), so each call builds a fresh object.
 */
package app.scheduling;

import android.content.Context;

import app.provider.Provider;
import app.scheduler.EventSender;
import app.scheduler.ScheduleConfig;
import app.scheduler.WorkScheduler;
import app.source.ValueSource;
import app.source.ValueSources;
import app.sync.Synchronizer;
import app.transport.ValueSourceProvider;
import app.upload.Uploader;
import app.util.ValueHolder;

import java.util.concurrent.Executor;

public final class ProviderFactory implements Provider {
    /**
     * Set to 0 by the three-argument constructor and to 1 by the four-argument one. get() treats
     * any non-zero value as the EventSender case.
     */
    public final int caseId;
    public final Provider firstProvider;
    public final Provider secondProvider;
    public final Provider thirdProvider;
    public final Provider fourthProvider;

    public ProviderFactory(ValueHolder firstProvider, Provider secondProvider, ScheduleConfigProvider thirdProvider) {
        this.caseId = 0;
        ValueSourceProvider defaultProvider = ValueSources.DEFAULT;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = defaultProvider;
    }

    /**
     * The third argument is itself a ProviderFactory whose get() result is cast to WorkScheduler.
     * Passing a caseId-0 instance chains the two, so case 1 receives the WorkScheduler that
     * instance builds.
     */
    public ProviderFactory(Provider firstProvider, Provider secondProvider, ProviderFactory thirdProvider, Provider fourthProvider) {
        this.caseId = 1;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
        this.fourthProvider = fourthProvider;
    }

    @Override
    public final Object get() {
        switch (caseId) {
            case 0: {
                // Each provider result is cast to the type this case expects, so a provider of the
                // wrong kind fails here with ClassCastException.
                Context context = (Context) this.firstProvider.get();
                Synchronizer synchronizer = (Synchronizer) this.secondProvider.get();
                ScheduleConfig config = (ScheduleConfig) this.thirdProvider.get();
                ValueSource valueSource = (ValueSource) this.fourthProvider.get();
                return new WorkScheduler(context, synchronizer, config);
            }
            default: {
                Executor executor = (Executor) this.firstProvider.get();
                Synchronizer synchronizer = (Synchronizer) this.secondProvider.get();
                WorkScheduler workScheduler = (WorkScheduler) this.thirdProvider.get();
                Uploader uploader = (Uploader) this.fourthProvider.get();
                return new EventSender(executor, synchronizer, workScheduler, uploader);
            }
        }
    }
}
