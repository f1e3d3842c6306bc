package app.io;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/** A source that keeps a buffer internally. */
public interface BufferedSource extends RawSource, ReadableByteChannel {

  /** Returns this source's internal buffer. */
  Buffer buffer();

  /** Returns true if there are no more bytes in this source. */
  boolean exhausted();

  void require(long byteCount) throws EOFException;

  /**
   * skip declares no checked exception, unlike require and the read methods.
   */
  void skip(long byteCount);

  byte readByte() throws EOFException;

  short readShort() throws EOFException;

  int readInt() throws EOFException;

  long readDecimalLong() throws EOFException;

  byte[] readByteArray() throws EOFException;

  ByteString readByteString(long byteCount) throws EOFException;

  String readString(long byteCount) throws EOFException;

  /**
   * Unlike readString(long), this overload declares no EOFException.
   */
  String readString(Charset charset);

  String readLine() throws EOFException;

  /** Returns an input stream that reads from this source. */
  InputStream inputStream();

  /** Returns the index of the selected option, or -1 if none was selected. */
  int select(SegmentList options);

}
