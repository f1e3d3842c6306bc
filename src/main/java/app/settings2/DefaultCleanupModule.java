/*
 * Stateless UiEvent with no members, shared through its single static instance.
 */
package app.settings2;

import app.events.UiEvent;

public final class DefaultCleanupModule implements UiEvent {
    public static final DefaultCleanupModule instance = new DefaultCleanupModule();
}
