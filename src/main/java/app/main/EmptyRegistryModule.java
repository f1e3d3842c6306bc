/*
 * Stateless UiEvent with no members, shared through its single static instance.
 */
package app.main;

import app.events.UiEvent;

public final class EmptyRegistryModule implements UiEvent {
    public static final EmptyRegistryModule instance = new EmptyRegistryModule();
}
