/*
 * Receives events tagged with a request id and serializable payload, plus completion.
 */
package app.events;

import java.io.Serializable;

public interface EventListener {

    void onEvent(int requestId, Serializable data);

    void onComplete();

}
