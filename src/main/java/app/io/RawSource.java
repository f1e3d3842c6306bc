package app.io;

import java.io.Closeable;

/** Supplies a stream of bytes. */
public interface RawSource extends Closeable {
  /** Reads up to {@code byteCount} bytes into {@code sink} and returns the number read. */
  long read(Buffer sink, long byteCount);

  /** Returns the timeout for this source. */
  Timeout timeout();
}
