/*
 * Stateless UiEvent with no members, shared through its single static instance.
 */
package app.main;

import app.events.UiEvent;

public final class EmptyStartupModule implements UiEvent {
    public static final EmptyStartupModule instance = new EmptyStartupModule();
}
