/*
 * Declares a byte sink that writes through its own buffer; write methods return the sink so calls
 * chain, and it also acts as a NIO WritableByteChannel.
 */
package app.io;

import java.nio.channels.WritableByteChannel;

/** A sink that keeps a buffer internally. */
public interface BufferedSink extends RawSink, WritableByteChannel {

  /** Returns this sink's internal buffer. */
  Buffer buffer();

    BufferedSink emit();

  BufferedSink writeByte(int b);

  BufferedSink write(byte[] source);

  BufferedSink write(ByteString byteString);

  /**
   * Here offset and byte count come before the source array.
   */
  BufferedSink write(int offset, int byteCount, byte[] source);

  BufferedSink writeString(String string);

  BufferedSink writeShort(int s);

  BufferedSink writeInt(int i);

  BufferedSink writeLong(long v);

    BufferedSink writeDecimalLong(long v);

  @Override
  void flush();

  long writeAll(RawSource source);

}
