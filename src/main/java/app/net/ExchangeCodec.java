package app.net;

import okhttp3.Request;

import okhttp3.Response.Builder;
import okhttp3.Response;

import okhttp3.internal.connection.RealConnection;

import java.io.IOException;

import app.io.x_2;
import app.io.z_2;

/**
 * Codec for one exchange: it writes request headers and body, then reads the response headers and
 * opens the response body.
 */
public interface ExchangeCodec {
    /** Returns a sink where the request body can be streamed. */
    x_2 createRequestBody(Request request, long contentLength);

    void writeRequestHeaders(Request request) throws IOException;

    void flushRequest();

    void cancel();

    void finishRequest();

    Builder readResponseHeaders(boolean expectContinue) throws IOException;

    long reportedContentLength(Response response);

    /** Returns a source that reads the response body. */
    z_2 openResponseBody(Response response);

    RealConnection getConnection();
}
