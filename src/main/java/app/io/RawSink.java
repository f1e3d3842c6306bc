package app.io;

import java.io.Closeable;
import java.io.Flushable;

/** Receives a stream of bytes. */
public interface RawSink extends Closeable, Flushable {
  /** Writes {@code byteCount} bytes from {@code source} to this sink. */
  void write(Buffer source, long byteCount);

  @Override
  void flush();

  /** Returns the timeout for this sink. */
  Timeout timeout();

  /**
   * Redeclared without IOException, so closing needs no checked-exception handling.
   */
  @Override void close();
}
