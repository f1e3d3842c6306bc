/*
 * Links a timeout to one socket. newTimeoutException yields a SocketTimeoutException with the
 * message timeout, chaining the given cause when there is one. timedOut closes the socket and
 * reports close failures to the shared io logger rather than throwing them.
 */
package app.io;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import com.bumptech.glide.d_2;

/** Closes the socket when the timeout fires. */
public final class SocketAsyncTimeout extends AsyncTimeout {

    public final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException ioe = new SocketTimeoutException("timeout");
        // A null cause leaves the new exception without a cause instead of passing null to
        // initCause.
        if (cause != null) {
            ioe.initCause(cause);
        }
        return ioe;
    }

    @Override
    public final void timedOut() {
        try {
            socket.close();
        } catch (Exception e) {
            // Ordinary close failures end here after logging, so timedOut returns normally.
            IoLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e) {
            // Only the recognised assertion failure is logged; any other one is rethrown.
            if (d_2.I(e)) {
                IoLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
            } else {
                throw e;
            }
        }
    }
}
