/*
 * Builds a lookup table sized to PersonTypeMapper.values(6), with each of the first six slots
 * holding its index plus one.
 */
package app.text.format;

import enums.PersonTypeMapper;

public abstract class ViewModeMap {
    public static final int[] VIEW_MODE_MAP;

    static {
        // Requires values(6) to return at least six entries. A shorter array makes a store throw
        // ArrayIndexOutOfBoundsException, which these catches do not handle. Slots past index 5
        // stay 0.
        int[] map = new int[PersonTypeMapper.values(6).length];
        try {
            map[0] = 1;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            map[1] = 2;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            map[2] = 3;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            map[3] = 4;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            map[4] = 5;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            map[5] = 6;
        }
        catch (NoSuchFieldError ignored) {
        }
        VIEW_MODE_MAP = map;
    }
}
