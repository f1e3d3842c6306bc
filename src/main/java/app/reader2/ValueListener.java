/*
 * A single-method callback that receives a Session; implementers define what accept does.
 */
package app.reader2;

import app.util3.Session;

public interface ValueListener {
    void accept(Session session);
}
