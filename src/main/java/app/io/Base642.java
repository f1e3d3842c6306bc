package app.io;

import bytes.ByteStrings;

/** Base64 alphabets. */
public abstract class Base642 {

    /**
     * There are 64 symbols, so an index i in 0..63 gives the output byte for that 6-bit value.
     */
    public static final byte[] STANDARD_ALPHABET =
            ByteStrings.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;

    static {
        // The URL-safe alphabet is encoded but not kept.
        ByteStrings.fromString("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }

}
