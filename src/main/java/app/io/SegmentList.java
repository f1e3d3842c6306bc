/*
 * Exposes an array of ByteString segments as a read-only random-access list, with an int directory
 * array kept alongside in a public field. Membership and index lookups accept any object but only
 * search when it is a ByteString.
 */
package app.io;

import java.util.RandomAccess;

import app.util.AbstractImmutableList;

public final class SegmentList extends AbstractImmutableList implements RandomAccess {
    public final ByteString[] segments;
    public final int[] directory;

    /**
     * Both arrays are kept by reference, so later changes by the caller show through.
     */
    public SegmentList(ByteString[] segments, int[] directory) {
        this.segments = segments;
        this.directory = directory;
    }

    @Override
    public final int size() {
        return segments.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof ByteString)) return false;
        return super.contains((ByteString) element);
    }

    @Override
    public final Object get(int index) {
        return segments[index];
    }


    @Override
    public final int indexOf(Object element) {
        // A non-ByteString argument gives -1, the same as an absent element.
        if (!(element instanceof ByteString)) return -1;
        return super.indexOf((ByteString) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof ByteString)) return -1;
        return super.lastIndexOf((ByteString) element);
    }
}
