/*
 * A stateless UiEvent; every use shares the single INSTANCE.
 */
package app.reader2;

import app.events.UiEvent;

public final class EmptyHandler implements UiEvent {
    public static final EmptyHandler INSTANCE = new EmptyHandler();
}
